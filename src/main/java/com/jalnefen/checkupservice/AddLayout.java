/*
 * Custom LinearLayout that inflates a three-row layout and fills it through setText. Index 0 puts
 * the text into the first row unchanged, while index 1 splits newline-separated text into
 * alternating left and right columns. Both constructors inflate with attachToRoot true, so the
 * rows become children of this view before the findViewById lookups that depend on them. Every
 * setText call also resets all three row backgrounds to white and restyles the right column,
 * whatever the index.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AddLayout extends LinearLayout{
	
	Context mContext;
	public static String TAG ="AddLayout";
	RelativeLayout layout01,layout02,layout03;
	TextView item01,item02,item03;
	
	/**
	 * Used when the view is created in code; the attribute constructor below repeats the same
	 * inflation and lookups for XML inflation.
	 */
	public  AddLayout(Context ctx){
		super(ctx);
		mContext = ctx;
		LayoutInflater inflater =(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.addlayout, this, true);
		
		layout01=(RelativeLayout)findViewById(R.id.relayout01);
		layout02=(RelativeLayout)findViewById(R.id.relayout02);
		layout03=(RelativeLayout)findViewById(R.id.relayout03);
	
		item01 =(TextView)findViewById(R.id.item01);
		item02 =(TextView)findViewById(R.id.item02);
		item03 =(TextView)findViewById(R.id.item03);
	}

	public AddLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.mContext = context;
		LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.addlayout, this, true);
		
		layout01=(RelativeLayout)findViewById(R.id.relayout01);
		layout02=(RelativeLayout)findViewById(R.id.relayout02);
		layout03=(RelativeLayout)findViewById(R.id.relayout03);
	
		item01 =(TextView)findViewById(R.id.item01);
		item02 =(TextView)findViewById(R.id.item02);
		item03 =(TextView)findViewById(R.id.item03);
	}
	
	
	/**
	 * count only chooses between two splitting variants, and any value other than 5 takes the
	 * second one. Index values other than 0 and 1 change styling only.
	 */
	public void setText(int count,int index, String data){
		
		
		// With count 5, a last line at position 2 or later also gets a trailing newline: for
		// "a\nb\nc\nd", item02 gets "a\nc" and item03 gets "b\nd\n".
		if(count ==5){
			layout01.setBackgroundColor(Color.WHITE);
			layout02.setBackgroundColor(Color.WHITE);
			layout03.setBackgroundColor(Color.WHITE);
			item02.setGravity(Gravity.LEFT);
			item03.setTextColor(Color.rgb(45, 86, 167));
			item03.setGravity(Gravity.RIGHT);
			
			if(index ==0){
				item01.setText(data);
			}else if(index ==1){
				
				try{
					// Even-numbered lines go to the left column and odd-numbered ones to the
					// right, joined by newlines. split drops trailing empty strings, so a final
					// newline in data adds no blank line.
					String[] splitArray = data.split("\n");
					String item02str="",item03str="";
					
					for(int i=0;i<splitArray.length;i++){
						if(i ==0 || i ==1){
							if(i%2 ==0){
								item02str =item02str + splitArray[i];
							}else{
								item03str =item03str + splitArray[i];
							}
						}else{
							if(i ==(splitArray.length-1)){
								if(i%2 ==0){
									item02str =item02str + "\n"+splitArray[i] +"\n" ;
								}else{
									item03str =item03str + "\n"+splitArray[i] +"\n" ;
								}
							}else{
								if(i%2 ==0){
									item02str =item02str + "\n"+splitArray[i];
								}else{
									item03str =item03str + "\n"+splitArray[i];
								}
								
							}
						}
					}
					
					item02.setText(item02str);
					item03.setText(item03str);
					
				}catch(Exception e){
					// A null data throws inside the try and is only logged, which leaves both
					// columns as they were.
					e.printStackTrace();
				}
			}
			
			
		}else{
			layout01.setBackgroundColor(Color.WHITE);
			layout02.setBackgroundColor(Color.WHITE);
			layout03.setBackgroundColor(Color.WHITE);
			item02.setGravity(Gravity.LEFT);
			item03.setTextColor(Color.rgb(45, 86, 167));
			item03.setGravity(Gravity.RIGHT);
			
			if(index ==0){
				item01.setText(data);
			}else if(index ==1){
				try{
					// Same split as the count 5 branch but without the trailing newline, so
					// "a\nb\nc\nd" gives "a\nc" on the left and "b\nd" on the right.
					String[] splitArray = data.split("\n");
					String item02str="",item03str="";
					
					for(int i=0;i<splitArray.length;i++){
						if(i ==0 || i ==1){
							if(i%2 ==0){
								item02str =item02str + splitArray[i];
							}else{
								item03str =item03str + splitArray[i];
							}
						}else{
							if(i%2 ==0){
								item02str =item02str + "\n"+splitArray[i];
							}else{
								item03str =item03str + "\n"+splitArray[i];
							}
						}
					}
					
					item02.setText(item02str);
					item03.setText(item03str);
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		}
	}
}

/*
 * Custom LinearLayout holding four rows, each a container plus a text view, filled one at a time
 * by setText. Each call makes the matching container visible and sets its text. The fourth row
 * also picks a text colour from the first character of the text. Both constructors inflate with
 * attachToRoot true before looking up the views.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BMIContentsFormLayout extends LinearLayout{
	
	Context mContext;
	LinearLayout layout01,layout02,layout03,layout04;
	TextView item01,item02,item03,item04;
	
	public BMIContentsFormLayout(Context context){
		super(context);
		mContext =context;
		LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bmiformlayout, this, true);
		
		layout01 =(LinearLayout)findViewById(R.id.layout01);
		layout02 =(LinearLayout)findViewById(R.id.layout02);
		layout03 =(LinearLayout)findViewById(R.id.layout03);
		layout04 =(LinearLayout)findViewById(R.id.layout04);
		
		item01 =(TextView)findViewById(R.id.item01);
		item02 =(TextView)findViewById(R.id.item02);
		item03 =(TextView)findViewById(R.id.item03);
		item04 =(TextView)findViewById(R.id.item04);
		
	}
	
	public BMIContentsFormLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	
		mContext =context;
		LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bmiformlayout, this, true);
		
		layout01 =(LinearLayout)findViewById(R.id.layout01);
		layout02 =(LinearLayout)findViewById(R.id.layout02);
		layout03 =(LinearLayout)findViewById(R.id.layout03);
		layout04 =(LinearLayout)findViewById(R.id.layout04);
		
		item01 =(TextView)findViewById(R.id.item01);
		item02 =(TextView)findViewById(R.id.item02);
		item03 =(TextView)findViewById(R.id.item03);
		item04 =(TextView)findViewById(R.id.item04);
	}
	
	/**
	 * index 0 to 3 selects a row; any other index does nothing.
	 */
	public void setText(int index,String text){
		
		if(index ==0){
			layout01.setVisibility(View.VISIBLE);
			item01.setText(text);
		}else if(index ==1){
			layout02.setVisibility(View.VISIBLE);
			item02.setText(text);
		}else if(index ==2){
			layout03.setVisibility(View.VISIBLE);
			item03.setText(text);
		}else if(index ==3){
			layout04.setVisibility(View.VISIBLE);
			// Text starting with ▲ is shown in red, ▼ in blue and anything else in black. The
			// colour is set on every call, so a reused row does not keep the old colour. Empty
			// text throws StringIndexOutOfBoundsException from substring, and null text throws
			// NullPointerException.
			if(text.substring(0,1).equals("▲")){
				item04.setTextColor(Color.RED);
			}else if(text.substring(0,1).equals("▼")){
				item04.setTextColor(Color.BLUE);
			}else{
				item04.setTextColor(Color.BLACK);
			}
			
			item04.setText(text);
		}
	}

}

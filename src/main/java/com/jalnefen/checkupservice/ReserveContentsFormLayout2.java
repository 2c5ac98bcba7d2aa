/*
 * Compound view with six text rows and an image, filled by a numeric code passed to setContents.
 * It can also grow by appending health table views to its outer container. Codes 0 to 4 and 8 show
 * a row and set its text, 5 loads an image file, and 6 and 7 append a table layout. Both
 * constructors inflate and cache the same views, so they must be kept in step.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ReserveContentsFormLayout2 extends LinearLayout {
	
	/**
	 * Outer container to which codes 6 and 7 append new table views.
	 */
	LinearLayout wholelayout;
	
	ImageView image;
	
	LinearLayout layout01;
	LinearLayout layout02;
	LinearLayout layout03;
	LinearLayout layout04;
	LinearLayout layout05;
	LinearLayout layout06;
	
	TextView item01;
	TextView item02;
	TextView item03;
	TextView item04;
	TextView item05;
	TextView item06;
	
	
	Context mContext;
	
	
	public ReserveContentsFormLayout2(Context context) {
		super(context);
		mContext = context;
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)context.getSystemService(infService);
		li.inflate(R.layout.reservecontentsformlayout2, this, true);
		
		wholelayout = (LinearLayout) findViewById(R.id.wholelayout);
		
		image = (ImageView) findViewById(R.id.image);
		
		layout01 = (LinearLayout) findViewById(R.id.layout01);
		layout02 = (LinearLayout) findViewById(R.id.layout02);
		layout03 = (LinearLayout) findViewById(R.id.layout03);
		layout04 = (LinearLayout) findViewById(R.id.layout04);
		layout05 = (LinearLayout) findViewById(R.id.layout05);
		layout06 = (LinearLayout) findViewById(R.id.layout06);

		item01 = (TextView) findViewById(R.id.item01);
		item02 = (TextView) findViewById(R.id.item02);
		item03 = (TextView) findViewById(R.id.item03);
		item04 = (TextView) findViewById(R.id.item04);
		item05 = (TextView) findViewById(R.id.item05);
		item06 = (TextView) findViewById(R.id.item06);
	}
	
	
	public ReserveContentsFormLayout2(Context context, AttributeSet attr){
		super(context, attr);
		mContext = context;
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)context.getSystemService(infService);
		li.inflate(R.layout.reservecontentsformlayout2, this, true);

		wholelayout = (LinearLayout) findViewById(R.id.wholelayout);
		
		image = (ImageView) findViewById(R.id.image);
		
		layout01 = (LinearLayout) findViewById(R.id.layout01);
		layout02 = (LinearLayout) findViewById(R.id.layout02);
		layout03 = (LinearLayout) findViewById(R.id.layout03);
		layout04 = (LinearLayout) findViewById(R.id.layout04);
		layout05 = (LinearLayout) findViewById(R.id.layout05);
		layout06 = (LinearLayout) findViewById(R.id.layout06);

		item01 = (TextView) findViewById(R.id.item01);
		item02 = (TextView) findViewById(R.id.item02);
		item03 = (TextView) findViewById(R.id.item03);
		item04 = (TextView) findViewById(R.id.item04);
		item05 = (TextView) findViewById(R.id.item05);
		item06 = (TextView) findViewById(R.id.item06);
	}
	
	
	/**
	 * Codes 0 to 4 map to rows one to five, but row six is code 8, not 5. Codes 6 and 7 create a
	 * new view on each call, so calling either twice appends two tables. Any other code does
	 * nothing.
	 */
	public void setContents(int level, String text){
		if(level==0){
			layout01.setVisibility(View.VISIBLE);
			item01.setText(text);
		}
		else if(level==1){
			layout02.setVisibility(View.VISIBLE);
			item02.setText(text);
		}
		else if(level==2){
			layout03.setVisibility(View.VISIBLE);
			item03.setText(text);
		}
		else if(level==3){
			layout04.setVisibility(View.VISIBLE);
			item04.setText(text);
		}
		else if(level==4){
			layout05.setVisibility(View.VISIBLE);
			item05.setText(text);
		}
		else if(level==5){
			image.setVisibility(View.VISIBLE);
			// text is appended directly to BasicInfo.IMAGE_PATH to form the file path.
			// BitmapFactory.decodeFile returns null when the file can't be decoded, which leaves
			// the image empty.
			image.setImageBitmap(BitmapFactory.decodeFile(BasicInfo.IMAGE_PATH+text));
		}
		else if(level==6){
			ReserveHealthTableLayout additem = new ReserveHealthTableLayout(mContext);
			wholelayout.addView(additem);
		}
		else if(level==7){

			// The text chooses the table: one literal adds ReserveHealthTableLayout2, the other
			// ReserveHealthTableLayout3, and any other text adds nothing.
			if(text.equals("오전")){
				ReserveHealthTableLayout2 additem = new ReserveHealthTableLayout2(mContext);
				wholelayout.addView(additem);
			}
			else if(text.equals("오후")){
				ReserveHealthTableLayout3 additem = new ReserveHealthTableLayout3(mContext);
				wholelayout.addView(additem);
			}
		}
		else if(level==8){
			layout06.setVisibility(View.VISIBLE);
			item06.setText(text);
		}
		
	}
}

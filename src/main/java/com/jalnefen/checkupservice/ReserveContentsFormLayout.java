/*
 * Compound view that inflates a fixed layout of five text rows into itself and fills them by
 * index. setText(level, text) makes row level+1 visible and sets its text, and levels outside 0 to
 * 4 change nothing. Both constructors inflate the same layout and cache the same ten views, so a
 * change to one must be made in the other.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ReserveContentsFormLayout extends LinearLayout {
	
	
	/**
	 * Row containers that setText switches to VISIBLE; nothing in this class hides them again.
	 */
	LinearLayout layout01;
	LinearLayout layout02;
	LinearLayout layout03;
	LinearLayout layout04;
	LinearLayout layout05;
	
	TextView item01;
	TextView item02;
	TextView item03;
	TextView item04;
	TextView item05;
	
	
	Context mContext;
	
	
	public ReserveContentsFormLayout(Context context) {
		super(context);
		mContext = context;
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)context.getSystemService(infService);
		li.inflate(R.layout.reservecontentsformlayout, this, true);
		
		layout01 = (LinearLayout) findViewById(R.id.layout01);
		layout02 = (LinearLayout) findViewById(R.id.layout02);
		layout03 = (LinearLayout) findViewById(R.id.layout03);
		layout04 = (LinearLayout) findViewById(R.id.layout04);
		layout05 = (LinearLayout) findViewById(R.id.layout05);


		item01 = (TextView) findViewById(R.id.item01);
		item02 = (TextView) findViewById(R.id.item02);
		item03 = (TextView) findViewById(R.id.item03);
		item04 = (TextView) findViewById(R.id.item04);
		item05 = (TextView) findViewById(R.id.item05);
	}
	
	
	public ReserveContentsFormLayout(Context context, AttributeSet attr){
		super(context, attr);
		mContext = context;
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)context.getSystemService(infService);
		li.inflate(R.layout.reservecontentsformlayout, this, true);

		layout01 = (LinearLayout) findViewById(R.id.layout01);
		layout02 = (LinearLayout) findViewById(R.id.layout02);
		layout03 = (LinearLayout) findViewById(R.id.layout03);
		layout04 = (LinearLayout) findViewById(R.id.layout04);
		layout05 = (LinearLayout) findViewById(R.id.layout05);

		item01 = (TextView) findViewById(R.id.item01);
		item02 = (TextView) findViewById(R.id.item02);
		item03 = (TextView) findViewById(R.id.item03);
		item04 = (TextView) findViewById(R.id.item04);
		item05 = (TextView) findViewById(R.id.item05);
	}
	
	
	/**
	 * level is zero-based: level 2, for example, shows layout03 and writes the text into item03.
	 * Calling it again with the same level replaces that row's text.
	 */
	public void setText(int level, String text){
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
		
	}
}

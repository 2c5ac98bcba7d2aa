/*
 * A compound view that inflates the bloodsugarformlayout resource into itself and exposes five
 * rows, each a container plus a text view. setText fills one row by its zero-based index and
 * forces that row's container to VISIBLE. Both constructors run the same inflate-and-lookup steps,
 * so the fields are set whether the view is built in code or from XML.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BloodsugarcontentsformLayout extends LinearLayout {
	Context mContext;
	LinearLayout layout01,layout02,layout03,layout04,layout05;
	TextView item01,item02,item03,item04,item05;
	
	public BloodsugarcontentsformLayout(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this layout; that is why
		// the findViewById calls below, made on this view, find them.
		inflater.inflate(R.layout.bloodsugarformlayout, this, true);	
		layout01 = (LinearLayout)findViewById(R.id.layout01);
		layout02 = (LinearLayout)findViewById(R.id.layout02);
		layout03 = (LinearLayout)findViewById(R.id.layout03);
		layout04 = (LinearLayout)findViewById(R.id.layout04);
		layout05 = (LinearLayout)findViewById(R.id.layout05);

		item01 = (TextView)findViewById(R.id.item01);
		item02 = (TextView)findViewById(R.id.item02);
		item03 = (TextView)findViewById(R.id.item03);
		item04 = (TextView)findViewById(R.id.item04);
		item05 = (TextView)findViewById(R.id.item05);
	}

	public BloodsugarcontentsformLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bloodsugarformlayout, this, true);
		layout01 = (LinearLayout)findViewById(R.id.layout01);
		layout02 = (LinearLayout)findViewById(R.id.layout02);
		layout03 = (LinearLayout)findViewById(R.id.layout03);
		layout04 = (LinearLayout)findViewById(R.id.layout04);
		layout05 = (LinearLayout)findViewById(R.id.layout05);

		item01 = (TextView)findViewById(R.id.item01);
		item02 = (TextView)findViewById(R.id.item02);
		item03 = (TextView)findViewById(R.id.item03);
		item04 = (TextView)findViewById(R.id.item04);
		item05 = (TextView)findViewById(R.id.item05);
	}
	
	/**
	 * The index maps from zero: 0 fills layout01/item01, and 4 fills layout05/item05. Any other
	 * value, such as 5 or -1, falls through every branch and changes nothing. Each call sets the
	 * chosen container VISIBLE again, whatever its state was before.
	 */
	public void setText(int index, String text) {	
		if(index == 0){
			layout01.setVisibility(View.VISIBLE);
			item01.setText(text);
		}else if(index == 1){
			layout02.setVisibility(View.VISIBLE);
			item02.setText(text);
		}else if(index == 2){
			layout03.setVisibility(View.VISIBLE);
			item03.setText(text);
		}else if(index == 3){
			layout04.setVisibility(View.VISIBLE);
			item04.setText(text);			
		}else if(index == 4){
			layout05.setVisibility(View.VISIBLE);
			item05.setText(text);			
		}
	}
}

/*
 * Compound view that only inflates the reservehealthtablelayout2 resource into itself.
 * ReserveContentsFormLayout2 appends one of these for code 7 when the text matches the first of
 * its two literals.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class ReserveHealthTableLayout2 extends LinearLayout {
	
	
	Context mContext;
	
	/**
	 * The inflated views are attached as children of this view, so nothing more needs to be set up
	 * after construction.
	 */
	public ReserveHealthTableLayout2(Context context){
		super(context);
		mContext = context;
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)context.getSystemService(infService);
		li.inflate(R.layout.reservehealthtablelayout2, this, true);
	}
	
	
	public ReserveHealthTableLayout2(Context context, AttributeSet attr){
		super(context, attr);
		mContext = context;
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)context.getSystemService(infService);
		li.inflate(R.layout.reservehealthtablelayout2, this, true);
	}
}

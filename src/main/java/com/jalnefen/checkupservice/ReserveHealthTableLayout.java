/*
 * Compound view with no logic of its own: each constructor inflates the reservehealthtablelayout
 * resource into this view. ReserveContentsFormLayout2 appends one of these for code 6.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class ReserveHealthTableLayout extends LinearLayout {
	
	
	Context mContext;
	
	/**
	 * The code path in ReserveContentsFormLayout2 uses this constructor; the AttributeSet one
	 * serves inflation from XML.
	 */
	public ReserveHealthTableLayout(Context context){
		super(context);
		mContext = context;
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)context.getSystemService(infService);
		li.inflate(R.layout.reservehealthtablelayout, this, true);
	}
	
	
	public ReserveHealthTableLayout(Context context, AttributeSet attr){
		super(context, attr);
		mContext = context;
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)context.getSystemService(infService);
		li.inflate(R.layout.reservehealthtablelayout, this, true);
	}
}

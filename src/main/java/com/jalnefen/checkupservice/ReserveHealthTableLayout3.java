/*
 * A LinearLayout that fills itself with the children of the reservehealthtablelayout3 resource as
 * soon as it is built. It does the same work whether it is created in code or from XML, and it
 * keeps the context it was given.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class ReserveHealthTableLayout3 extends LinearLayout{
	
	//////////////////////////////////////////////////////
	// 멤버
	//////////////////////////////////////////////////////
	Context mContext;

	//////////////////////////////////////////////////////
	// 생성자
	//////////////////////////////////////////////////////
	public ReserveHealthTableLayout3(Context context)
	{
		super(context);
		
		mContext = context;
	
		String service = Context.LAYOUT_INFLATER_SERVICE;
		// Passing true for attachToRoot adds the inflated views to this layout as its children, so
		// the caller never handles a separate view tree.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(service);
		
		// 테이블 레이아웃을 구성합니다.
		inflater.inflate(R.layout.reservehealthtablelayout3, this, true);
	}
	
	/**
	 * The XML constructor passes the attributes to LinearLayout, so size and layout settings
	 * written in XML still apply before the children are inflated.
	 */
	public ReserveHealthTableLayout3(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		mContext = context;
		
		String service = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(service);
		
		// 테이블 레이아웃을 구성합니다.
		inflater.inflate(R.layout.reservehealthtablelayout3, this, true);
	}	
}

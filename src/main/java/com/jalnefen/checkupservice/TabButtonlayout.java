/*
 * Bottom tab bar of four buttons that inflates its layout into itself and keeps the buttons in
 * static fields. The static setSelected can therefore highlight a tab from anywhere, and it stores
 * the chosen index in BasicInfo.curBottomMenuIdx. Each constructor ends in init, which sets the
 * button images and restores the highlight from that shared index. A tap selects its tab and then
 * starts that tab's activity.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class TabButtonlayout extends LinearLayout implements View.OnClickListener
{
	Context mContext;
	
	/**
	 * Static, so each new instance overwrites them and setSelected acts on the most recently built
	 * bar.
	 */
	public static TitleBitmapButton Button01;
	public static TitleBitmapButton Button02;
	public static TitleBitmapButton Button03;
	public static TitleBitmapButton Button04;
	
	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;
	
	private void init()
	{		
		Button01.setBackgroundBitmap(R.drawable.bottom1_1,R.drawable.bottom1_2);
		
		Button02.setBackgroundBitmap(R.drawable.bottom2_1,R.drawable.bottom2_2);
		
		Button03.setBackgroundBitmap(R.drawable.bottom3_1,R.drawable.bottom3_2);
		
		Button04.setBackgroundBitmap(R.drawable.bottom4_1,R.drawable.bottom4_2);
		
		// Restores whichever tab was selected last, so a new screen's bar shows the same
		// highlight.
		setSelected(BasicInfo.curBottomMenuIdx);

	}
	
	/**
	 * Exactly one button is selected for 0 to 3; any other value changes neither the buttons nor
	 * the stored index. Needs a constructed instance first, since the fields start null.
	 */
	public static void setSelected(int viewnumber)
	{
		if(viewnumber == 0)
		{
			BasicInfo.curBottomMenuIdx = 0;
			Button01.setSelected(true);
			Button02.setSelected(false);
			Button03.setSelected(false);
			Button04.setSelected(false);
		}
		
		else if(viewnumber == 1)
		{					
			BasicInfo.curBottomMenuIdx = 1;
			Button01.setSelected(false);
			Button02.setSelected(true);
			Button03.setSelected(false);
			Button04.setSelected(false);
		}
		
		else if(viewnumber == 2)
		{
			BasicInfo.curBottomMenuIdx = 2;
			Button01.setSelected(false);
			Button02.setSelected(false);
			Button03.setSelected(true);
			Button04.setSelected(false);
		}
		
		else if(viewnumber == 3)
		{
			BasicInfo.curBottomMenuIdx = 3;
			Button01.setSelected(false);
			Button02.setSelected(false);
			Button03.setSelected(false);
			Button04.setSelected(true);
		}
	}
	
	/**
	 * Same setup as the XML constructor, except that no click listener is attached to the buttons
	 * here.
	 */
	public TabButtonlayout(Context context)
	{
		super(context);
		mContext = context;
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.tablayout, this, true);

		Button01 = (TitleBitmapButton) findViewById(R.id.button01);
		Button02 = (TitleBitmapButton) findViewById(R.id.button02);
		Button03 = (TitleBitmapButton) findViewById(R.id.button03);
		Button04 = (TitleBitmapButton) findViewById(R.id.button04);
		
		init();
	}
	
	/**
	 * Constructor used when the bar is inflated from XML; it also registers this as the click
	 * listener of all four buttons.
	 */
	public TabButtonlayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.tablayout, this, true);

		Button01 = (TitleBitmapButton) findViewById(R.id.button01);
		Button01.setOnClickListener(this);
		Button02 = (TitleBitmapButton) findViewById(R.id.button02);
		Button02.setOnClickListener(this);
		Button03 = (TitleBitmapButton) findViewById(R.id.button03);
		Button03.setOnClickListener(this);
		Button04 = (TitleBitmapButton) findViewById(R.id.button04);
		Button04.setOnClickListener(this);
		
		init();
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.button01:
				// Selection is stored before the activity starts, so the new screen's bar picks it
				// up in init.
				setSelected(0);
				
				Intent intent1 = new Intent(mContext, GuideActivity.class);
				// SINGLE_TOP reuses the target activity when it is already at the top of the stack
				// instead of stacking another copy.
				intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				((Activity) mContext).startActivity(intent1);
				break;
			case R.id.button02:
				setSelected(1);
				
				boolean isLogin = false;
				try{ isLogin = BasicInfo.isLogin;  }
				catch(Exception e){}
				
				// Reservation needs a login; otherwise the login confirmation screen opens
				// instead, while this tab still stays highlighted.
				if ( isLogin )
				{
					Intent intent2 = new Intent(mContext, ReserveServiceActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					((Activity) mContext).startActivity(intent2);
				}
				else
				{					
					Intent intent2 = new Intent(mContext, LoginConfirmActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					((Activity) mContext).startActivity(intent2);
				}
				break;
			case R.id.button03:				
				setSelected(2);
				
				Intent intent3 = new Intent(mContext, ResultConfirmActivity.class);
				intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				((Activity) mContext).startActivity(intent3);
				break;
			case R.id.button04:
				setSelected(3);
				
				Intent intent4 = new Intent(mContext, HealthInformationActivity.class);
				intent4.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				((Activity) mContext).startActivity(intent4);
				break;
			default:
				break;
		}
	}


}

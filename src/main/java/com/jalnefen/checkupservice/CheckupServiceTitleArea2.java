/*
 * Inflates the title_area2 layout into this bar, which holds a home button and a title text view,
 * and is built only when created from XML through the constructor that takes attributes. Pressing
 * home sets BasicInfo.curBottomMenuIdx to -1, returns to CheckupServiceActivity and finishes the
 * hosting activity. The static setTitle changes the text of the most recently inflated bar without
 * the caller holding a reference to it.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class CheckupServiceTitleArea2 extends RelativeLayout {
	private Context mContext;
	
	public static final int MAINMENU_PATIENTS					= 0;
	
	public static final int MAINMENU_OUT_PATIENTS               = 1;
	public static final int MAINMENU_ER_PATIENTS                = 2;
	public static final int MAINMENU_OPERATION_PATIENTS         = 3;
	public static final int MAINMENU_COOPERATION_PATIENTS       = 4;
	public static final int MAINMENU_RESERVE_PATIENTS           = 5;   

	
	private static TitleBitmapButton patinetBackBtn = null;
	private TitleBitmapButton patinetHomeBtn = null;
	/**
	 * titleText is static: the most recently inflated title bar wins, and setTitle always targets
	 * that one. It is held weakly so that a finished screen's views can be freed.
	 */
	private static WeakReference<TextView>  titleText = new WeakReference<TextView>(null);

	public CheckupServiceTitleArea2(Context context) {
		super(context);
	}
	
	public CheckupServiceTitleArea2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		// mContext must be set before this call, because init inflates the layout and builds the
		// intent through it.
		init();
	}

	private void init() {
		LayoutInflater inflater;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.title_area2, this, true);
		
		 	
		
		patinetHomeBtn= (TitleBitmapButton) findViewById(R.id.patientHomeBtn);
		patinetHomeBtn.setBackgroundBitmap(R.drawable.bt_home, R.drawable.bt_home_clicked);
		patinetHomeBtn.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
	        {
				BasicInfo.curBottomMenuIdx = -1;
				// The hosting context must be an Activity, since the cast below throws
				// ClassCastException otherwise.
				Intent outIntent = new Intent(mContext, CheckupServiceActivity.class);
				// CLEAR_TOP with SINGLE_TOP removes the activities above an existing
				// CheckupServiceActivity and hands it this intent instead of creating a new
				// instance.
				outIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				((Activity)mContext).startActivity(outIntent);
				((Activity)mContext).finish();
			}
        
        });
						
		// Each new bar replaces the shared reference, so earlier bars stop receiving setTitle
		// calls.
		titleText =  new WeakReference<TextView>((TextView) findViewById(R.id.title_text));

	}
	
	public static void setTitle(String title)
	{
		// If no bar has been inflated or its view has been collected, get() returns null and the
		// caught exception drops the title.
		try {
			titleText.get().setText(title);		
		}catch (NullPointerException e) {
		}
	}
	


}

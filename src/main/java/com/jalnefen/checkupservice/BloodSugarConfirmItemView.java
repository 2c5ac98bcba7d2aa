/*
 * Inflates one row of the blood-sugar list and fills it through setText, setWarningLabel and
 * setButton, which BloodSugarConfirmListAdapter calls on every bind. Tapping the row opens
 * BloodSugarAmendActivity with the record id held in the Index text. Tapping the button opens
 * BloodSugarInformationDialog.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BloodSugarConfirmItemView extends LinearLayout {

	public static final String TAG = "BloodSugarConfirmItemView";
	private LinearLayout layout;
	private TextView mText01;
	private TextView mText02;
	private TextView mText03;
	private TextView mText04;
	private TextView Index;
	private int mode;

	TitleBitmapButton button; 
	
	Context mContext;

	public BloodSugarConfirmItemView(Context context) {
		super(context);
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bloodsugarconfirmlistitem, this, true);

		layout = (LinearLayout) findViewById(R.id.layout);
		
		mText01 = (TextView) findViewById(R.id.dataItem01);
		mText02 = (TextView) findViewById(R.id.dataItem02);
		mText03 = (TextView) findViewById(R.id.dataItem03);
		mText04 = (TextView) findViewById(R.id.dataItem04);
		Index = (TextView) findViewById(R.id.dataIndex);
		
		button = (TitleBitmapButton) findViewById(R.id.button01);
		button.setBackgroundBitmap(R.drawable.button_normal,
				R.drawable.button_clicked);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(mContext,BloodSugarInformationDialog.class);
				
				// The DATA extra is always 0, whatever the reading shown.
				intent.putExtra("DATA", 0);
				mContext.startActivity(intent);
			}
		});
		
		// Index is read when the row is tapped, so a recycled view sends the id of the row it
		// shows at that moment.
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(mContext,BloodSugarAmendActivity.class);
				
				intent.putExtra("INDEX",Index.getText().toString());
				mContext.startActivity(intent);
			}
		});
		

	}

	/**
	 * index 0 adds the unit to the reading, 1 formats the date and breaks the line after the day,
	 * 2 is the type label and 3 is the record id. Any other index throws IllegalArgumentException.
	 */
	public void setText(int index, String data) {

		if (index == 0) {
			mText01.setText(data + "mg/dℓ");
			
		} else if (index == 1) {
			String result=BasicInfo.convertDateStringDay(data).replace("일 ", "일\n");
			mText02.setText(result);
			
		} else if (index == 2) {
			mText03.setText(data);
				
		} else if (index == 3) {
			Index.setText(data);
			
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * -1 hides the label, while 0 and 1 show the high or low text and set mode. Any other value
	 * leaves the label as it was, which matters because views are reused.
	 */
	public void setWarningLabel(int config) {

		if (config==-1)
		{
			mText04.setVisibility(View.GONE);
		} else if (config == 0) {
			mText04.setVisibility(View.VISIBLE);
			mText04.setText("고혈당");
			setMode(0);
		} else if (config == 1) {
			mText04.setVisibility(View.VISIBLE);
			mText04.setText("저혈당");
			setMode(1);
		}

	}
	
	/**
	 * Only information 1 shows the button; every other value hides it.
	 */
	public void setButton(int information) {

		if (information==1)
		{
			button.setVisibility(View.VISIBLE);
		}
		else{
			button.setVisibility(View.GONE);
		}

	}

	private void setMode(int set_mode) {
		mode=set_mode;
	}
	
	private int getMode() {
		return mode;
	}


}

/*
 * Inflates the FAQ list row layout into this LinearLayout and exposes its single text field
 * through setText.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * FAQActivity에서 사용되는 ListView Adapter Item 클래스.
 */
public class FAQItemView extends LinearLayout {

	public static final String TAG = "FAQItemView";
	private TextView mText01;

	public FAQItemView(Context context) {
		super(context);

		LayoutInflater headLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headLayoutInflater.inflate(R.layout.faq_listitem, this, true);

		mText01 = (TextView)findViewById(R.id.dataItem01);
	}

	/**
	 * Index 0 sets the row text, index 1 is accepted and ignored, and any other index throws
	 * IllegalArgumentException.
	 */
	public void setText(int index, String data) {
		if (index == 0) {
			mText01.setText(data);
		} else if (index != 1) {
			throw new IllegalArgumentException();
		}
	}
}

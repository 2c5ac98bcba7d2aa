/*
 * Builds one department cell from the lesson_listitem layout and shows the record's first field
 * centred in its text view. Pressing the cell's button opens DoctorsDetailActivity with the
 * currently shown text as the DEPTNAME extra.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.alvelio.mobile.protocol.mdbc.android.MRecord;

public class DeptItemView extends LinearLayout {
	Context mContext;

	private TextView mText01;
	
	
	public static final String TAG = "LessonItemView";



	public DeptItemView(Context context, MRecord record, final int row, int col) {
		super(context);
		
		mContext = context;

		// Layout XML 파일로 뷰를 구성한다.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.lesson_listitem, this, true);
		
        // The record's first field must be a String, or this cast throws ClassCastException.
        String deptName = (String) record.get(0);
		
		mText01 = (TextView) findViewById(R.id.name);
		mText01.setGravity(Gravity.CENTER);
		mText01.setText(deptName);
		
		TitleBitmapButton button = (TitleBitmapButton) findViewById(R.id.button);
		button.setBackgroundBitmap(R.drawable.btn_doc_lesson, R.drawable.btn_doc_lesson_click);
		button.setOnClickListener(new OnClickListener() {
	        public void onClick(View view) {
	           Intent intent = new Intent(mContext, DoctorsDetailActivity.class);
	           // The text is read when the button is clicked, so a later setText changes the name
	           // that is sent.
	           intent.putExtra("DEPTNAME", mText01.getText().toString());
	           mContext.startActivity(intent);
	        }
	     });	
		
	}

	
	/**
	 * 주어진 인덱스 번호의 항목에 텍스트를 설정한다.
	 * 
	 * @param index 설정할 항목의 인덱스 번호
	 * @param data 설정할 문자열
	 */
	public void setText(int index, String data) {
		// The cell has a single text slot, so any index other than 0 throws.
		if (index != 0) {
			throw new IllegalArgumentException();
		}
    		mText01.setText(data);
	}
	
	/**
	 * Follows the same index rule as setText: only index 0 is accepted.
	 */
	public void setColor(int index, int color) {
		if (index != 0) {
			throw new IllegalArgumentException();
		}
	     mText01.setTextColor(color);
		
	}

}

/*
 * A list row inflated from reserveservice_listitem, with one icon and four text fields. The
 * one-argument constructor leaves the row blank. The record constructor fills it with a fixed
 * label, a date with its weekday, a time and a package name. setText and setIcon let the adapter
 * refill a recycled row the same way.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.alvelio.mobile.protocol.mdbc.android.MRecord;

public class ReserveServiceItemView 
	extends LinearLayout
{
	//////////////////////////////////////////////////////
	// 멤버
	//////////////////////////////////////////////////////
	private ImageView mIcon;
	private TextView mText01;
	private TextView mText02;
	private TextView mText03;	
	private TextView mText04;	
	private ReserveServiceActivity parentActivity;
	public final static String TAG = "ReserveServiceItemView";
	
	//////////////////////////////////////////////////////
	// 생성자
	//////////////////////////////////////////////////////
	public ReserveServiceItemView(ReserveServiceActivity context)
	{
		super(context);
		
		parentActivity = context;
		
		String service = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(service);
		inflater.inflate(R.layout.reserveservice_listitem, this, true);
		
		mIcon = (ImageView) findViewById(R.id.dataIcon);
		mText01 = (TextView) findViewById(R.id.dataItem01);
		mText02 = (TextView) findViewById(R.id.dataItem02);
		mText03 = (TextView) findViewById(R.id.dataItem03);
		mText04 = (TextView) findViewById(R.id.dataItem04);
	}
	
	/**
	 * 아이템 뷰 클래스의 생성자입니다.
	 * 
	 * @param context		액티비티
	 * @param aRecord		모델에서 전달 받은 레코드 객체
	 * @param isLastItem	마지막으로 추가할 아이템 여부
	 */	
	public ReserveServiceItemView(ReserveServiceActivity context, MRecord aRecord, boolean isLastItem)
	{
		// Reads record fields 2 (a date "YYYY-MM-DD"), 3 (a four-digit time "HHMM") and 5 (the
		// package name).
		super(context);
		
		parentActivity = context;
		
		String service = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(service);
		inflater.inflate(R.layout.reserveservice_listitem, this, true);
		
		mIcon = (ImageView) findViewById(R.id.dataIcon);
		mText01 = (TextView) findViewById(R.id.dataItem01);
		mText02 = (TextView) findViewById(R.id.dataItem02);
		mText03 = (TextView) findViewById(R.id.dataItem03);
		mText04 = (TextView) findViewById(R.id.dataItem04);
		
		// 아이템 표시 화면을 구성합니다.
		setIcon(0);
		setText(0, "건강검진");
		
		String DateStr = (String)aRecord.get(2);
		// Splitting on "-" gives year, month and day, each parsed as an int for
		// BasicInfo.DayofWeek. A date with fewer than three parts, or a part that is not a number,
		// throws.
		String DateArray[] = DateStr.split("-");
		
		//요일을 구한다.
		String Dayofweek = BasicInfo.DayofWeek(Integer.parseInt(DateArray[0]), Integer.parseInt(DateArray[1]), Integer.parseInt(DateArray[2]));
		setText(1, DateArray[0] + "년 " + DateArray[1] +"월 " + DateArray[2] + "일" + "(" + Dayofweek + ")");
		
		String time = (String)aRecord.get(3);
		// "0000" leaves the time blank. Otherwise the first two digits become hours and the next
		// two minutes: "0930" becomes "09시 30분". A string shorter than four characters throws.
		if(time.equals("0000")){
			setText(2, "");
		} else {
			time = time.substring(0, 2) + "시 " + time.substring(2, 4) + "분";
			setText(2, time);
		}
		
		String packname = (String)aRecord.get(5);
		setText(3, packname);
	}
		
	//////////////////////////////////////////////////////
	// 멤버 함수
	//////////////////////////////////////////////////////
	
	public void setText(int index, String data)
	{
		// Indexes 0 to 3 map to the four text fields in order; any other index is only logged.
		if (index == 0){
			mText01.setText(data);
		} else if(index == 1){
			mText02.setText(data);
		} else if(index == 2){
			mText03.setText(data);	
		} else if(index == 3){
			mText04.setText(data);	
		} else {
			Log.d(TAG, "Invalid index : " + index);
		}
	}
	
	public void setIcon(int idx)
	{
		// Only 0 and 1 choose an icon; any other value leaves the current image unchanged.
		if(idx == 0){
			mIcon.setImageResource(R.drawable.root0_button);
		} else if(idx == 1){
			mIcon.setImageResource(R.drawable.root2_button);
		}
	}
}

/*
 * Lays out one doctor row from doctorsdetail_listitem: an icon loaded from a file under
 * BasicInfo.IMAGE_PATH and three text lines. The record constructor fills the row when it is
 * created, the plain one leaves it empty, and DoctorsDetailListAdapter reuses a row by calling
 * setIcon and setText again with another record.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.alvelio.mobile.protocol.mdbc.android.MRecord;

public class DoctorsDetailItemView extends LinearLayout {
	public static final String TAG = "DoctorsDetailItemView";
	
	private TextView mText01;
	private TextView mText02;
	private TextView mText03;
	private ImageView mIcon;
	
	private DoctorsDetailActivity parentActivity;
	
	/**
	 * Builds an empty row; the adapter uses it when there is no table or a record can't be read.
	 */
	public DoctorsDetailItemView(DoctorsDetailActivity context){
		super(context);
		
		parentActivity = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.doctorsdetail_listitem, this, true);
		mIcon = (ImageView)findViewById(R.id.dataIcon);
		mText01 = (TextView)findViewById(R.id.dataItem01);
		mText02 = (TextView)findViewById(R.id.dataItem02);
		mText03 = (TextView)findViewById(R.id.dataItem03);
	}
	
	/**
	 * Each view is looked up before its setter runs, because setIcon and setText use the fields.
	 * Record indices: 0 image file name, 1 name, 2 department, 3 detail.
	 */
	public DoctorsDetailItemView(DoctorsDetailActivity context, MRecord aRecord, boolean lastItem){
		super(context);
		
		parentActivity = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.doctorsdetail_listitem, this, true);
		mIcon = (ImageView)findViewById(R.id.dataIcon);
		setIcon((String)aRecord.get(0));
		mText01 = (TextView)findViewById(R.id.dataItem01);
		setText(0, (String)aRecord.get(1));
		mText02 = (TextView)findViewById(R.id.dataItem02);
		setText(1, (String)aRecord.get(2));
		mText03 = (TextView)findViewById(R.id.dataItem03);
		setText(2, (String)aRecord.get(3));
	}

	/**
	 * Index 0 is the name line, 1 the department line and 2 the detail line; any other index only
	 * logs and changes nothing.
	 */
	public void setText(int index, String data){
		if(index == 0){
			mText01.setText(data);
		}else if(index == 1){
			mText02.setText(data);
		} else if(index == 2){
			mText03.setText(data);
		}else{
			Log.d(TAG, "Invalid index : " + index);
		}
	}
	
	public void setIcon(String file){
			// file is a name under BasicInfo.IMAGE_PATH; decodeFile returns null for an unreadable file, which leaves the icon empty.
			Bitmap img=BitmapFactory.decodeFile(BasicInfo.IMAGE_PATH+file);
			mIcon.setImageBitmap(img);
	}
}

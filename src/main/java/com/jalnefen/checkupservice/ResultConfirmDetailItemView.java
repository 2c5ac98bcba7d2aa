/*
 * Builds one row of the checkup detail list by inflating the row layout and showing field 4 of a
 * table record as its text. The leading icon marks where a new group begins: it is visible on the
 * first row and on any row whose field 6 text differs from the previous row's, and invisible
 * otherwise. The adapter creates these rows, and also calls setText and setIconVisibility on views
 * it reuses.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.alvelio.mobile.protocol.mdbc.android.MRecord;
import org.alvelio.mobile.protocol.mdbc.android.MTable;
import org.alvelio.mobile.protocol.mdbc.android.MTableException;

/**			ResultConfirmDetail의 각 아이템들의 content를 구성
 */

public class ResultConfirmDetailItemView extends LinearLayout {

	public static final String TAG = "ResultConfirmItemView";
	private TextView mText01 = null;
	private ImageView mIcon = null;
	
	//부모 entity
	private ResultConfirmDetailActivity parentActivity;
	
	public ResultConfirmDetailItemView(ResultConfirmDetailActivity context) {
		super(context);
		parentActivity = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.resultconfirmdetail_listitem, this, true);
		
		mIcon = (ImageView) findViewById(R.id.dataIcon);
		mText01 = (TextView) findViewById(R.id.dataItem01);
	}
	

	/**
	 * Needs the whole table and the row position, not just one record, because the icon depends on
	 * the previous row as well.
	 */
	public ResultConfirmDetailItemView(ResultConfirmDetailActivity context, MTable mTable, int position, boolean isLastItem) {
		super(context);
		
		//부모 entity
		parentActivity = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.resultconfirmdetail_listitem,
				this, true);

		mIcon = (ImageView) findViewById(R.id.dataIcon);
		mText01 = (TextView) findViewById(R.id.dataItem01);
		
		try{
			MRecord aRecord = mTable.get(position);
			Object aLineconfig = aRecord.get(6); // LINECONFIG index : 6
			String aLineConfigStr = "";
			
        	// A null or non-String field 6 counts as "", so two such rows in a row are treated as
        	// one group.
        	if( ( aLineconfig!=null ) && ( aLineconfig instanceof String ) ){
        		aLineConfigStr = (String) aLineconfig;		
        	}
			
			if(position != 0){
				MRecord bRecord = mTable.get(position-1);
				Object bLineconfig = bRecord.get(6); // LINECONFIG index : 6
				String bLineConfigStr = "";
				
	        	if( ( bLineconfig!=null ) && ( bLineconfig instanceof String ) ){
	        		bLineConfigStr = (String) bLineconfig;		
	        	}
	        	
				// Example: field 6 values "A", "A", "B" give the icon as shown, hidden, then
				// shown.
				if( aLineConfigStr.equals(bLineConfigStr) ) { // 같은 종류의 구분선일 때
					setIconVisibility(false);
					
				} else {
					setIconVisibility(true);
		
				}
			} else { // 첫번째 구분선 출력
				
				setIconVisibility(true);
			
			}
			
			// Only MTableException is caught here; a non-String field 4 would make this cast fail.
			setText(0, (String)aRecord.get(4));
		} catch(MTableException e) {
			e.printStackTrace();
		}
	}

	/** 검진 리스트에서 셀의 텍스트를 설정한다. 인덱스가 0일 경우 첫번째 텍스트를 설정하고,
	 * 1일 경우 아무것도 하지 않는다.
	 * 
	 * @param index
	 * @param data
	 */
	public void setText(int index, String data) {
		// Index 1 is accepted and ignored; any other index apart from 0 is only logged.
		if (index == 0) {
			mText01.setText(data);
		} else if (index != 1) {
			Log.d(TAG, "Invalid index : " + index);
		}
	}
	
	/** 아이콘 이미지의 출력을 제어한다.
	 * 
	 * @param visibility
	 */
	public void setIconVisibility(boolean visibility){
		if(visibility) {
			mIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the text stays aligned on
			// every row.
			mIcon.setVisibility(View.INVISIBLE);
		}
	}

}

package com.jalnefen.checkupservice;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.alvelio.mobile.protocol.mdbc.android.MRecord;

/**			resultconfirmlist의 각 아이템들의 content를 구성
 */

public class ResultConfirmItemView extends LinearLayout {

	public static final String TAG = "ResultConfirmItemView";
	private TextView mText01 = null;
	private TextView mText02 = null;
	private TextView mText03 = null;
	private ImageView mIcon = null;
	
	//부모 entity
	private ResultConfirmActivity parentActivity;

	public ResultConfirmItemView(ResultConfirmActivity context) {
		super(context);
		parentActivity = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.resultconfirm_listitem, this, true);
		
		mIcon = (ImageView) findViewById(R.id.dataIcon);
		mText01 = (TextView) findViewById(R.id.dataItem01);
		mText02 = (TextView) findViewById(R.id.dataItem02);
		mText03 = (TextView) findViewById(R.id.dataItem03);
	}

	public ResultConfirmItemView(ResultConfirmActivity context, MRecord aRecord,  boolean isLastItem) {
		super(context);
		
		//부모 entity
		parentActivity = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.resultconfirm_listitem,
				this, true);

		mIcon = (ImageView) findViewById(R.id.dataIcon);
		mText01 = (TextView) findViewById(R.id.dataItem01);
		mText02 = (TextView) findViewById(R.id.dataItem02);
		mText03 = (TextView) findViewById(R.id.dataItem03);
		
		setText(0, (String)aRecord.get(3)); // 병원명
			
	    // Field 1 must hold a date and a time separated by one space, e.g. "2011-10-31 09:30".
	    // Without a time part, SplitArray[1] throws.
	    String SplitArray[]=((String)aRecord.get(1)).split(" ");
	        
	    String DateArray[]=SplitArray[0].split("-");
	        
	    String Dayofweek=BasicInfo.DayofWeek(Integer.parseInt(DateArray[0]),Integer.parseInt(DateArray[1]),Integer.parseInt(DateArray[2])); // 해당 년,월,일에 따른 요일 계산
	        
	    // Exactly "00:00" is shown as the date only. "2011-10-31 09:30" prints as "2011년 10월
	    // 31일(weekday) 09시 30분".
	    if(SplitArray[1].equals("00:00")) // 검진 예약 및 결과값에 따른 data출력 형식에 의한 데이터 출력
	    {
	        setText(1,DateArray[0]+"년 "+DateArray[1]+"월 "+DateArray[2]+"일("+Dayofweek+")"); // 예약 날짜 출력	             	       
	    }
	    else
	    {
	        String TimeArray[]=SplitArray[1].split(":"); 
	        setText(1,DateArray[0]+"년 "+DateArray[1]+"월 "+DateArray[2]+"일("+Dayofweek+") "+TimeArray[0]+"시 "+TimeArray[1]+"분"); // 예약 날짜및 시간 출력	       
	    }         	
	      	    
	    Object DECYN = aRecord.get(4);
	    	  	    
	    String DECYNstr =""; 
	    
	    if(DECYN!=null && DECYN instanceof String) {
	    	DECYNstr = (String)DECYN;
	    }  	     	   	    	
	  	    
	    Object RESULTYN = aRecord.get(5);
	    
	    String resultynstr="";
	    
	    if(RESULTYN instanceof String) {
	    	resultynstr = (String)RESULTYN;
	    }	    
	  
	    // A missing (NULL), empty or non-numeric field 5 counts as 0 (no result).
	    int resultyn = 0;
	    try {
	    	resultyn = Integer.parseInt(resultynstr);
	    } catch (NumberFormatException e) {
	    }
	    	  
	    // A "Y" in field 4 wins over the result flag. A field 4 that is null or not a String
	    // counts as not "Y".
	    if(DECYNstr.equals("Y"))
	    {
	        setText(2,"종합소견"); // 종합 소견 출력
	    }
	    else if(!DECYNstr.equals("Y")&&resultyn==1){
	    	setText(2,"검사결과"); // 검사 결과 출력
	    }
	    else{ // 둘다 아닐때 문자열 없음.
	    	
	    	setText(2,"");
	    }
	}
	/** 검진 리스트에서 셀의 텍스트를 설정한다. 인덱스가 0일 경우 첫번째 텍스트, 1일 경우 두번째 텍스트,
	 * 2일 경우 세번째 텍스트를 설정한다.
	 * 
	 * @param index
	 * @param data
	 */
	public void setText(int index, String data) {
		if (index == 0) {
			mText01.setText(data);
		} else if (index == 1) {
			mText02.setText(data);
		} else if (index == 2) {
			// Blank or whitespace-only text hides the third view with GONE, so it takes no space.
			if(data.trim().length()==0){
				mText03.setVisibility(View.GONE);
			} else {
				mText03.setVisibility(View.VISIBLE);
				mText03.setText(data);
			}
		} else {
			Log.d(TAG, "Invalid index : " + index);
		}
	} 

}

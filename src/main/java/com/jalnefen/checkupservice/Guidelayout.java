/*
 * Card for one checkup program, filled by setText with a number from 1 to 5 that sets its index,
 * title and description. When the card is built from XML through the attribute constructor, a tap
 * opens GuideDetailActivity with a MODE extra chosen from the index text. setText must therefore
 * have run for a tap to carry a program name.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Guidelayout extends RelativeLayout {
    
	/** Associated context */
    Context   mContext;
    
    /** Layout objects for me **/
    RelativeLayout layout;
    TextView itemindex;
    TextView itemtitle;
    TextView itemcontents;
    
    /**
     * Constructor
     *
     */
    public Guidelayout(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.guidelayout,this,true);

        layout = (RelativeLayout)findViewById(R.id.layout);
        itemindex = (TextView)findViewById(R.id.itemindex);
        itemtitle = (TextView)findViewById(R.id.itemtitle);
        itemcontents = (TextView)findViewById(R.id.itemcontents);

        init();
        
    }

    /**
     * The click listener reads itemindex only when the card is tapped, so assigning the text views
     * after registering it works. This constructor is the only one that registers the listener.
     */
    public Guidelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.guidelayout,this,true);

        layout = (RelativeLayout)findViewById(R.id.layout);
        layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				Intent intent = new Intent(mContext, GuideDetailActivity.class);
				
				String intentstr = "";

				// Maps the index text to MODE: "01" gives "숙박/CEO", "02" "프리미엄", "03" "정밀", "04"
				// "건강의학" and "05" "암/특화". These match the titles setText writes for the same
				// number. Any other text leaves MODE as "".
				if(itemindex.getText().toString().equals("01")) {
					intentstr = "숙박/CEO";
				} else if(itemindex.getText().toString().equals("02")) {
					intentstr = "프리미엄";
				} else if(itemindex.getText().toString().equals("03")) {
					intentstr = "정밀";
				} else if(itemindex.getText().toString().equals("04")) {
					intentstr = "건강의학";
				} else if(itemindex.getText().toString().equals("05")) {
					intentstr = "암/특화";
				}
				
				intent.putExtra("MODE", intentstr);
				
		        mContext.startActivity(intent);
				
			}
		});
        
        itemindex = (TextView)findViewById(R.id.itemindex);
        itemtitle = (TextView)findViewById(R.id.itemtitle);
        itemcontents = (TextView)findViewById(R.id.itemcontents);
        
        init();
        
    }

    private void init() { 
    }
    
    
    /**
     * Example: setText(3) shows "03" and "정밀", so a later tap sends MODE "정밀". Numbers outside 1
     * to 5 leave all three text views unchanged.
     */
    public void setText(int index) {
    	
        switch(index) {
        
	        case 1:
	            itemindex.setText("01");
	            itemtitle.setText("숙박/CEO");
	            itemcontents.setText("예시의료원의 분야별 교수진들이 사전 개인의 건강이력과 생활습관을 고려하여 건강검진 프로그램을 결정하며 건강검진 이후에도 지속적인 건강관리시스템에 직접 참여하는 차별화된 개인 건강관리 솔루션을 제공하는 프로그램입니다.");
	            
	            break;
	            
	        case 2:
	            itemindex.setText("02");
	            itemtitle.setText("프리미엄");
	            itemcontents.setText("최고 전문 의료진의 상담을 통해 건강이력과 lifestyle의 특성에 맞춘 체계적이고 종합적인 고품격 프로그램");
	            
	            break;
	            
	        case 3:
	            itemindex.setText("03");
	            itemtitle.setText("정밀");
	            itemcontents.setText("건강의학 검진 외에 각 연령층과 성별에 따라 발병 가능성이 높은 질환에 대한 정밀검사가 추가된 프로그램");
	            
	            break;
	            
	        case 4:
	            itemindex.setText("04");
	            itemtitle.setText("건강의학");
	            itemcontents.setText("주요 질환에 대한 초기진단 및 성인병 예방을 목적으로 실시하는 프로그램");
	            
	            break;
	            
	        case 5:
	            itemindex.setText("05");
	            itemtitle.setText("암/특화");
	            itemcontents.setText("바쁜 업무와 일정 속에서 개개인의 특별한 병력이나 가족력에 의해 부분적인 전문 건강관리를 필요로 하는 모든 수진자를 위한 프로그램");
	            
	            break;
	            
        } 
    }
    
}

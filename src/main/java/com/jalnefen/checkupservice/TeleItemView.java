/*
 * Renders one phone-list entry. It inflates tele_listitem into itself, fills the icon and four
 * text views from the item's data indices 1 to 4, and picks a display mode from the title.
 * TeleItemListAdapter reuses a view by calling setIcon, setText and setDisplayMode with another
 * item's values.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List item's view class.
 */

public class TeleItemView extends LinearLayout {
	
	public final static String TAG = "TeleItemView";
	private ImageView mIcon;
	private ImageView mExeIcon;
	private TextView mText01;
	private TextView mText02;
	/**
	 * Public because the adapter toggles its visibility directly.
	 */
	public TextView mText03;
	private TextView mText04;
	private LinearLayout marginlayout;
	private LinearLayout titleArea;
    
    public TeleItemView(Context context, TeleItem aItem) {
        super(context);
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view lets the findViewById calls below find the inflated
        // children, so those calls must come after this one.
        inflater.inflate(R.layout.tele_listitem, this, true);
 
        String id = "";
        String content = "";
        String number = "";
        String etc = "";
        String add = "";
        
        id = (String)aItem.getData(0);
        content = (String)aItem.getData(1);
        number = (String)aItem.getData(2);
        etc = (String)aItem.getData(3);
        add = (String)aItem.getData(4);
        
        marginlayout = (LinearLayout) findViewById(R.id.marginlayout);
        titleArea = (LinearLayout) findViewById(R.id.titleArea);
        
        mIcon = (ImageView)findViewById(R.id.img) ;
        mIcon.setImageDrawable(aItem.getIcon()) ;
        
        mText01 = (TextView) findViewById(R.id.title); 
        mText01.setText(content) ;
        
        mText02 = (TextView) findViewById(R.id.number); 
        mText02.setText(number) ;
        
        mText03 = (TextView) findViewById(R.id.etctext); 
        mText03.setText(etc) ;
        
        mText04 = (TextView) findViewById(R.id.add); 
        mText04.setText(add) ;
        
        // A blank title selects mode 1. To select mode 2, the first named title must match exactly
        // and the second must match after trimming. Any other title selects mode 0.
        if (content.trim().length() == 0) {
        	setDisplayMode(1);
        } 
        
        else{
        	if(content.equals("결과상담문의") || content.trim().equals("법인건강검진문의")){
        		setDisplayMode(2);	
        	}else {
        		setDisplayMode(0);
        	}
        }
    }

    
    /**
     * Index 0 sets the title, 1 the number, 2 the extra text and 3 the additional text; any other
     * index throws IllegalArgumentException.
     */
    public void setText(int index, String data) {
    	if(index==0){
    		mText01.setText(data);
    	}else if(index==1){
    		mText02.setText(data);
    	}else if(index==2){
    		// Blank text removes the view from the layout instead of leaving an empty line.
    		if(data.trim().length()==0)
    		{
    			mText03.setVisibility(View.GONE);
    		} else {
    			mText03.setVisibility(View.VISIBLE);
    			mText03.setText(data);
    		}
    	}else if(index==3){
    		mText04.setText(data);
    	}else {
            throw new IllegalArgumentException();
        }
    }

    
    /**
     * Only the title (0) and number (1) colors can be set; any other index throws.
     */
    public void setColor(int index, int data) {
    	if(index == 0){
    		mText01.setTextColor(data);
    	}else if(index == 1){
    		mText02.setTextColor(data);
    	}else {
            throw new IllegalArgumentException();
        }
    }

    
    public void setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon) ;
    }
    
    /**
     * Mode 0 shows the title area, title and margin. Mode 1 hides the title area and title but
     * keeps the margin. Mode 2 shows the title area and title but hides the margin. Any other
     * value changes nothing.
     */
    public void setDisplayMode(int mode) {
    	switch(mode){
    	case 0	: titleArea.setVisibility(View.VISIBLE);
    			  mText01.setVisibility(View.VISIBLE);
    			  marginlayout.setVisibility(View.VISIBLE);
    			  break;
    	case 1 : titleArea.setVisibility(View.GONE);
		 		 mText01.setVisibility(View.GONE);
		 		 marginlayout.setVisibility(View.VISIBLE);
		 		 break;
    	case 2 : titleArea.setVisibility(View.VISIBLE);
    			 mText01.setVisibility(View.VISIBLE);
    			 marginlayout.setVisibility(View.GONE);
    			 break;
    	}
    }  
}

/*
 * Inflates a three-row form and shows one line of guide text in one of its rows, choosing the row
 * by the text's first non-blank character. Both constructors inflate the same layout and cache the
 * three row containers and their text views. setText then makes only the chosen row visible and
 * fills that row's text view. The other rows keep whatever visibility the layout gives them.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GuideDetailContentsFormLayout extends LinearLayout {
    public static String TAG = "GuideDetailContentsFormLayout";
    
    /** Associated context */
    Context   mContext;
    
    /** Layout objects **/
    LinearLayout layout01;
    LinearLayout layout02;
    LinearLayout layout03;
    
    TextView item01;
    TextView item02;
    TextView item03;

    /**
     * Constructor
     *
     */
    public GuideDetailContentsFormLayout(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.guidedetailcontentsformlayout,this,true);

        layout01 = (LinearLayout)findViewById(R.id.layout01);
        layout02 = (LinearLayout)findViewById(R.id.layout02);
        layout03 = (LinearLayout)findViewById(R.id.layout03);
        
        item01 = (TextView)findViewById(R.id.item01);
        item02 = (TextView)findViewById(R.id.item02);
        item03 = (TextView)findViewById(R.id.item03);
        
    }

    public GuideDetailContentsFormLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.guidedetailcontentsformlayout,this,true);

        layout01 = (LinearLayout)findViewById(R.id.layout01);
        layout02 = (LinearLayout)findViewById(R.id.layout02);
        layout03 = (LinearLayout)findViewById(R.id.layout03);
        
        item01 = (TextView)findViewById(R.id.item01);
        item02 = (TextView)findViewById(R.id.item02);
        item03 = (TextView)findViewById(R.id.item03);
        
    }

    /**
     * StringData must be non-null and must contain a non-space character, because substring(0,1)
     * on a trimmed empty string throws. A leading "*" selects row 2 and a leading "◆" selects row
     * 3. Any other text goes to row 1 unchanged.
     */
    public void setText(String StringData) {
    	
    	if(StringData.trim().substring(0,1).equals("*")){
    		
    		// replace removes every "*" in the line, not only the leading marker, so "* a*b"
    		// becomes " ab", with the leading space kept.
    		StringData = StringData.replace("*", "");
    		
    		Log.d(TAG, StringData);
    		
    		layout02.setVisibility(LinearLayout.VISIBLE);
    		item02.setText(StringData);
    		
    	}else if(StringData.trim().substring(0,1).equals("◆")){
    		
    		// The same rule applies to "◆": every occurrence is removed before the text is shown
    		// in row 3.
    		StringData = StringData.replace("◆", "");

    		layout03.setVisibility(LinearLayout.VISIBLE);
    		item03.setText(StringData);
    		
    	}else{

            layout01.setVisibility(LinearLayout.VISIBLE);
    		item01.setText(StringData);
    		
    	}
        
    }
    
    
}

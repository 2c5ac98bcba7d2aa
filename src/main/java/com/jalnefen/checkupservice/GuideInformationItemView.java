/*
 * Row of the guide information list: a button that shows the entry name and a text view that holds
 * its record ID. Tapping the button parses that ID and passes it to showContents on the owning
 * GuideInformationActivity.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GuideInformationItemView extends LinearLayout {
	
    public static final String TAG = "GuideInformationItemView";        

    private GuideInformationActivity ParentsActivity;

    private TitleBitmapButton button;
    private TextView indexTv;
    
    public GuideInformationItemView(GuideInformationActivity context) {
        super(context);
        
        this.ParentsActivity = context;
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.guideinformation_listitem, this, true);

        button = (TitleBitmapButton)findViewById(R.id.itembutton);
        indexTv = (TextView)findViewById(R.id.index);
 
        button.setBackgroundBitmap(R.drawable.managebtn, R.drawable.managebtn_clicked);
        button.setOnClickListener( new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				// The ID text must be a plain integer such as "12"; anything else makes parseInt
				// throw inside the click handler.
				ParentsActivity.showContents(Integer.parseInt(indexTv.getText().toString()));
				
			}
			
		});

    }
    
    /**
     * Index 0 sets the button label and index 1 sets the ID text. Any other index throws
     * IllegalArgumentException.
     */
    public void setText(int index, String data) {
        if(index == 0) {
        	button.setText(data);
        } else if(index == 1) {
            indexTv.setText(data+"");
        } else {
            throw new IllegalArgumentException();
        }
    }
    
    public void setBackgroundDrawable()
    {
    	button.setBackgroundBitmap(R.drawable.managebtn, R.drawable.managebtn_clicked);
    }

    
}

/*
 * Backs the phone list with an in-memory list of TeleItem objects. getView builds a TeleItemView
 * for a new row, or rewrites a recycled one with the item's icon, texts and display mode. clear
 * and addItem don't notify observers, so the caller fills the list before setting the adapter.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class TeleItemListAdapter extends BaseAdapter {
	
	public static final String TAG = "TeleItemListAdapter";
	
    public TeleItemListAdapter(Context context) {
    	mContext = context;
	}
    
    public void clear() {
        mItems.clear();
    }

    
    public void addItem(TeleItem it) {
    	mItems.add(it);
    }

    
    /**
     * Stores the list given, not a copy, so later changes to it show in the adapter.
     */
    public void setListItems(List<TeleItem> lit) {
    	mItems = lit;
    }
    
    public int getCount() {
        return mItems.size();
    }

    
    public Object getItem(int position) {
        return mItems.get(position);
    }
    
    public boolean areAllItemsSelectable() {
		return false;
	}

    
    /**
     * A position out of range yields false instead of throwing.
     */
    public boolean isSelectable(int position) {
		boolean selectable = false;
		
		try {
			selectable = mItems.get(position).isSelectable();
		} catch (IndexOutOfBoundsException e) {
		}
		
		return selectable;
	}

    
    public long getItemId(int position) {
        return position;
    }

    
    public View getView(int position, View convertView, ViewGroup parent) {
    	TeleItemView itemView;

        // A new view reads the item in its constructor, so only recycled views need the refresh
        // below.
        if (convertView == null) {
        	itemView = new TeleItemView(mContext, mItems.get(position));
        } else {
        	itemView = (TeleItemView) convertView;

        	String id = "";
        	String content = "";
        	String number = "";
        	String header_etc = "";
        	String etc = "";

        	// Each item needs String values at indices 0 to 4, with a non-null title and index 3,
        	// because of the casts and trim calls below.
        	id = (String) mItems.get(position).getData(0);
        	content = (String) mItems.get(position).getData(1);
        	number = (String) mItems.get(position).getData(2);
        	header_etc = (String) mItems.get(position).getData(3);
        	etc = (String) mItems.get(position).getData(4);

        	// Blank content selects mode 1, which hides the title row. The two titles the item
        	// view's constructor checks select mode 2, which hides the margin instead.
        	if (content.trim().length() == 0) {
	        	itemView.setDisplayMode(1);	
	        } else{
	        	if(content.equals("결과상담문의") || content.trim().equals("법인건강검진문의")){
	        		itemView.setDisplayMode(2);
	        		
	        	}else {
	            	itemView.setDisplayMode(0);
	        	}
	        }
        	
        	itemView.setIcon(mItems.get(position).getIcon());
        	// Item index 1 goes to view text 0, index 2 to text 1, index 3 to text 2 and index 4
        	// to text 3.
        	itemView.setText(0, content);
        	itemView.setText(1, number);
        	if(header_etc.trim().length()==0)
        	{
        		itemView.mText03.setVisibility(View.GONE);
        	}else {
        		itemView.mText03.setVisibility(View.VISIBLE);
				itemView.setText(2, header_etc);
			}
        	itemView.setText(3, etc);
        }

        return itemView;
    }

    
    private List<TeleItem> mItems = new ArrayList<TeleItem>();
    private Context mContext;
}

/*
 * Holds one phone-list entry: an icon, an id, a selectable flag and a data array that the list
 * adapter and the item view read by index. The string constructor fills the five slots in the
 * order given in the class comment. The array constructor stores the given array as is, with no
 * length check.
 */
package com.jalnefen.checkupservice;

import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * List item class.
 * mData: #0 id, #1 title, #2 tel number, #3 etc text, #4 additional text.
 */
public class TeleItem {
	public static final String TAG = "TeleItem";
	private Drawable mIcon;
    private boolean mSelectable = true;
    private Object[] mData;
    private String id;
    

    /**
     * id is also stored as data index 0. As a result, title lands at index 1 and number at
     * index 2.
     */
    public TeleItem(Drawable icon, String id, String title, String number, String etcText, String addText) {
        mIcon = icon;
        this.id = id;
        mData = new Object[5];
        mData[0] = id;
    	mData[1] = title;
    	mData[2] = number;
    	mData[3] = etcText;
    	mData[4] = addText;
        
    	Log.d(TAG, "mData 0--?> " + mData[0]);
    	Log.d(TAG, "mData 1--?> " + mData[1]);
    	Log.d(TAG, "mData 2--?> " + mData[2]);
    	Log.d(TAG, "mData 3--?> " + mData[3]);
    	Log.d(TAG, "mData 4--?> " + mData[4]);
    }

    /**
     * Keeps a reference to obj, so later writes to that array show in this item.
     */
    public TeleItem(Drawable icon,String id,Object[] obj) {
        mIcon = icon;
        this.id = id;
        mData = obj;
    }


    public boolean isSelectable() {
        return mSelectable;
    }

    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    
    public Object[] getData() {
		return mData;
	}

    
    /**
     * An index at or past the end of the array, or a null array, yields null.
     */
    public Object getData(int idx) {
    	
        if (mData != null && idx < mData.length){
            return mData[idx];
        }
        return null;
    }

    
    public void setData(String[] data) {
        mData = data;
    }
    
    /**
     * Out-of-range indexes are ignored.
     */
    public void setData(int idx,String data) {
        if(mData != null &&  idx < mData.length) {
            mData[idx] = data;
        }
    }


    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    
    public Drawable getIcon() {
        return mIcon;
    }


    /**
     * Returns 0 only when both arrays have equal length and every element is equal, and -1
     * otherwise; it never returns a positive value. Throws IllegalArgumentException when this item
     * has no data.
     */
    public int compareTo(TeleItem other) {
        if (mData != null) {
			Object[] otherData = other.getData();
			if (mData.length == otherData.length) {
				for (int i=0; i<mData.length; i++) {
					if (!mData[i].equals(otherData[i])) {
						return -1;
					}
				}
			} else {
				return -1;
			}
        } else {
            throw new IllegalArgumentException();
        }

        return 0;
    }

}

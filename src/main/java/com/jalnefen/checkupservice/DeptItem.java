package com.jalnefen.checkupservice;

import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * List item holding an icon, an optional id and a data array compared element by element.
 */
public class DeptItem {
	
	public static final String TAG = "LessonItem";
	
	private boolean mSelectable = true;
	private Drawable mIcon;
	private String id;
	private Object[] mData;

	/**
	 * Two slots are allocated, but slot 1 stays null.
	 */
	public DeptItem(Drawable mIcon, String obj0) {
		this.mIcon = mIcon;
		this.mData = new Object[2];
		this.mData[0] = obj0;
		Log.d(TAG, "mData 0--?> "+mData[0]);
	}

	/**
	 * The id is kept both in the field and in data slot 0.
	 */
	public DeptItem(Drawable mIcon, String id, String obj0) {
		this.mIcon = mIcon;
		this.id = id;
		this.mData = new Object[2];
		this.mData[0] = id;
		this.mData[1] = obj0;
		Log.d(TAG, "mData 0--?> "+mData[0]);
		Log.d(TAG, "mData 1--?> "+mData[1]);
	}

	public DeptItem(Drawable mIcon, String id, Object[] obj) {
		this.mIcon = mIcon;
		this.id = id;
       // The caller's array is stored as is, so later changes to it show through here.
       this.mData = obj;
	}

	/**
	 * @return the mSelectable
	 */
	public boolean isSelectable() {
		return mSelectable;
	}

	/**
	 * @param mSelectable the mSelectable to set
	 */
	public void setSelectable(boolean mSelectable) {
		this.mSelectable = mSelectable;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the mData
	 */
	public Object[] getData() {
		return mData;
	}

	/**
	 * 주어진 인덱스 번호에 있는 데이터를 조회한다.
	 * 
	 * @return 주어진 인덱스 번호에 있는 데이터
	 */
	public Object getData(int index) {
		// Only the upper bound is checked, so index must not be negative.
		return (mData != null && index < mData.length) ? mData[index] : null;
	}

	/**
	 * @param obj the mData to set
	 */
	public void setData(String[] obj) {
		mData = obj;
	}

	/**
	 * 주어진 인덱스 번호에 데이터를 설정한다.
	 * 
	 * @param index 설정할 인덱스 번호
	 * @param obj 설정할 데이터
	 */
	public void setData(int index, String obj) {
		// An index past the end is ignored; the array never grows.
		if (mData != null && index < mData.length) {
			mData[index] = obj;
		}
	}
	
	/**
	 * @param mIcon the mIcon to set
	 */
	public void setIcon(Drawable mIcon) {
		this.mIcon = mIcon;
	}
	
	/**
	 * @return the mIcon
	 */
	public Drawable getIcon() {
		return mIcon;
	}
	
	/**
	 * 주어진 항목과 데이터가 같으면 0, 다르면 -1을 반환한다.
	 * 
	 * @param item 비교 대상 항목
	 * @return 주어진 항목과 데이터가 같으면 0, 다르면 -1
	 */
	public int compareTo(DeptItem item) {
		final int UNEQUAL = -1;
		
		if (mData == null) {
			throw new IllegalArgumentException();
		}
		
		Object[] refData = item.getData();
		
		if (mData.length != refData.length) {
			return UNEQUAL;
		}
		
		for (int i=0; i<mData.length; i++) {
			// A null element in this item's data throws here.
			if(mData[i].equals(refData[i])==false) { 
				return UNEQUAL;
			}
		}
		
		return 0;
	}
	
	

	

}

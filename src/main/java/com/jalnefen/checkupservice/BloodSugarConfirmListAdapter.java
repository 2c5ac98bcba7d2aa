/*
 * Backs the month list with an in-memory list of BloodSugarConfirmItem. The activity clears it,
 * adds rows and then calls notifyDataSetChanged. getView binds each item into a
 * BloodSugarConfirmItemView, reusing the recycled view when one is passed in.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BloodSugarConfirmListAdapter extends BaseAdapter{

	private List<BloodSugarConfirmItem> mItems = new ArrayList<BloodSugarConfirmItem>();
	public static final String TAG = "BloodSugarConfirmListAdapter";


	private Context mContext;

	public BloodSugarConfirmListAdapter(Context context) {
		mContext = context;
	}

	public void clear() {
		mItems.clear();
	}

	public void addItem(BloodSugarConfirmItem it) {
		mItems.add(it);
	}

	/**
	 * Keeps the caller's list itself, so later clear and addItem calls change that list.
	 */
	public void setListItems(List<BloodSugarConfirmItem> lit) {
		mItems = lit;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	public boolean isSelectable(int position) {
		return true;
	}

	/**
	 * The id is the row position, not the record id; the record id reaches the row through
	 * setText(3, ...).
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		BloodSugarConfirmItemView itemView;

		// A recycled convertView is cast directly, because this adapter only ever creates
		// BloodSugarConfirmItemView rows.
		if (convertView == null) {
			itemView = new BloodSugarConfirmItemView(mContext);
		} else {
			itemView = (BloodSugarConfirmItemView) convertView;
		}

		final BloodSugarConfirmItem curItem = mItems.get(position);
		itemView.setText(0, curItem.getBloodsugar());
		itemView.setText(1, curItem.getDate());
		itemView.setText(2, curItem.getType());
		itemView.setText(3, String.valueOf(curItem.getId()));
		itemView.setWarningLabel(curItem.getConfig());
		itemView.setButton(curItem.getinformation());
		
		return itemView;
	}

}

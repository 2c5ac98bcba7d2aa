/*
 * Shows FAQItem objects in insertion order, each as the text of a reused FAQItemView row; callers
 * clear and add items, and neither call refreshes the list by itself.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * FAQ 목록 어댑터. 각 행은 FAQItemView 이다.
 */
public class FAQListAdapter extends BaseAdapter {

	private Context mContext;
	private List<FAQItem> mItems = new ArrayList<FAQItem>();

	public FAQListAdapter(Context context) {
		mContext = context;
	}

	public void clear() {
		mItems.clear();
	}

	public void addItem(FAQItem it) {
		mItems.add(it);
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift when items are cleared and added again.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FAQItemView itemView;

		// A recycled row can be cast back because this adapter only ever creates FAQItemView rows.
		if (convertView == null) {
			itemView = new FAQItemView(mContext);
		} else {
			itemView = (FAQItemView) convertView;
		}
		itemView.setText(0, mItems.get(position).getText());

		return itemView;
	}
}

/*
 * Keeps GuideInformationItem objects in insertion order and binds each to a reused
 * GuideInformationItemView row, with the name in text slot 0 and the id written as text in slot 1.
 * The activity itself is stored as the context, and rows are built with it.
 */
package com.jalnefen.checkupservice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 검사정보 목록 어댑터. 각 행은 GuideInformationItemView 이다.
 */
public class GuideInformationListAdapter extends BaseAdapter {

	private GuideInformationActivity mContext;
	private List<GuideInformationItem> mItems = new ArrayList<GuideInformationItem>();

	public GuideInformationListAdapter(GuideInformationActivity context) {
		mContext = context;
	}

	public void clear() {
		mItems.clear();
	}

	public void addItem(GuideInformationItem it) {
		mItems.add(it);
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * Positions serve as ids; the item's own id travels through the row's text instead.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GuideInformationItemView itemView;

		if (convertView == null) {
			itemView = new GuideInformationItemView(mContext);
		} else {
			itemView = (GuideInformationItemView) convertView;
		}
		GuideInformationItem item = mItems.get(position);
		itemView.setText(0, item.getName());
		// 버튼을 누르면 이 ID로 내용을 보여준다.
		itemView.setText(1, String.valueOf(item.getId()));

		return itemView;
	}
}

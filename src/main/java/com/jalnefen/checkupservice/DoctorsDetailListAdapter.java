/*
 * Supplies DoctorsDetailActivity's list with one DoctorsDetailItemView per MTable record. The
 * activity replaces the table with setTable, which notifies the list to redraw; getCount and
 * getView then read the new table, creating rows or rebinding recycled ones.
 */
package com.jalnefen.checkupservice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import org.alvelio.mobile.protocol.mdbc.android.MRecord;
import org.alvelio.mobile.protocol.mdbc.android.MTable;
import org.alvelio.mobile.protocol.mdbc.android.MTableException;

public class DoctorsDetailListAdapter extends BaseAdapter {
	
	private DoctorsDetailActivity mContext;
	private MTable mTable;
	/**
	 * Starts at INVALID_POSITION and changes only through setSelectedRow.
	 */
	private int selectedRow = AdapterView.INVALID_POSITION;
	
	public DoctorsDetailListAdapter(DoctorsDetailActivity context){
		mContext = context;
	}
	
	public void clear(){
		mTable = null;
		notifyDataSetChanged();
	}

	public void setTable(MTable table){
		mTable = table;
		notifyDataSetChanged();
	}
	
	public MTable getTable(){
		return mTable;
	}
	
	public int getCount() {
		return (mTable == null) ? 0 : mTable.count();
	}

	/**
	 * Returns null for a missing table or a position at or past the end; a failing lookup is
	 * printed and also yields null.
	 */
	public MRecord getItem(int pos) {
		MRecord record = null;
		if(mTable == null || pos >= mTable.count()){
			record = null;
		}else{
			try{
				record = mTable.get(pos);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return record;
	}

	public boolean areAllItemsSelectable() {
		return true;
	}

	public boolean isSelectable(int position) {
		return true;
	}

	/**
	 * The row's position doubles as its id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedRow(int position){
		selectedRow = position;
	}
	
	public int getSelectedRow(){
		return selectedRow;
	}

	/**
	 * A new row is built only when convertView is null; with five records, position 4 is the one
	 * passed as the last item. A recycled row is rebound in place, and if that lookup fails it
	 * keeps its old content.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		DoctorsDetailItemView item;
		if(convertView == null){
			if(mTable == null ){
				item = new DoctorsDetailItemView(mContext);
			}else{
				try{
					if(position + 1 == mTable.count()){
						item = new DoctorsDetailItemView(mContext, mTable.get(position), true);
					}else{
						item = new DoctorsDetailItemView(mContext, mTable.get(position), false);
						
					}
				}catch(Exception ex){
					ex.printStackTrace();
					item = new DoctorsDetailItemView(mContext);
				}
			}
		}else{
			item = (DoctorsDetailItemView)convertView;
			if(mTable != null){
				try {
					MRecord aRecord = mTable.get(position);
					item.setIcon((String)aRecord.get(0));
					item.setText(0, (String)aRecord.get(1));
					item.setText(1, (String)aRecord.get(2));
					item.setText(2, (String)aRecord.get(3));
				} catch (MTableException e) {
					e.printStackTrace();
				}
			}
		}
		return item;
	}
}

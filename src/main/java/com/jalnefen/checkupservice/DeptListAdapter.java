/*
 * Adapts an MTable of department records to a list in which each row holds up to two DeptItemView
 * cells, built from records position*2 and position*2+1. setTable replaces the table and notifies
 * the list, while clear drops the table without notifying it. Without a table, getCount reports 0
 * and getView returns null. The first two rows stack their cells vertically at a fixed width;
 * later rows place them side by side. The selected row and column are only stored and returned
 * here.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import org.alvelio.mobile.protocol.mdbc.android.MRecord;
import org.alvelio.mobile.protocol.mdbc.android.MTable;
import org.alvelio.mobile.protocol.mdbc.android.MTableException;

public class DeptListAdapter extends BaseAdapter {
	private static final String TAG = "DeptListAdapter";
	private MTable mTable;
	private Context mContext;
	private DeptItemView itemView;
	private int selectedRow = -1;
	private int selectedColumn = -1;
	
	public DeptListAdapter(DoctorsIntroActivity doctorsIntroActivity) {
		mContext = doctorsIntroActivity;
	}

	public void clear() {
		mTable = null;
	}
	
	public void setTable(MTable table) {
		mTable = table;
		notifyDataSetChanged();
	}
	
	public MTable getTable() {
		return mTable;
	}

	@Override
	public int getCount() {
		int count;
		
		if (mTable == null) {
			count = 0;
		}
		else {
			// Two records fill one row, so an odd count rounds up: 5 records give 5/2 = 2 rows,
			// plus 1 for the remainder, which makes 3 rows, the last holding a single cell.
			count = mTable.count()/2;
			if(mTable.count()%2>0) count++;
		}
		
		return count;
	}

	@Override
	public MRecord getItem(int position) {
		MRecord item = null;
		
		if (mTable == null) {
			return null;
		}
		
		// getItem indexes by record, not by row, so getItem(1) returns the second record rather
		// than the cells of row 1.
		if (position < mTable.count()) {
			try {
				item = mTable.get(position);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			item = null;
		}
		
		return item;
	}

	public boolean areAllItemsSelectable() {
		return true;
	}

	public boolean isSelectable(int position) {
		return true;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedItem(int row, int column) {
		selectedRow = row;
		selectedColumn = column;
	}
	
	public int getSelectedRow() {
		return selectedRow;
	}
	
	public int getSelectedColumn() {
		return selectedColumn;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// 테이블 데이터가 설정되지 않았을 때는 null을 반환한다.
		if (mTable == null) {
			return null;
		}
		
		// A new view tree is built on every call, and convertView is not reused.
		LinearLayout parentView = new LinearLayout(mContext);
		parentView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams pvlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		pvlp.gravity = Gravity.CENTER_HORIZONTAL;
		
		LinearLayout linear2 = new LinearLayout(mContext);
		// The loop stops after two cells or at the end of the table. With 5 records and position
		// 2, i=0 reads record 4, and i=1 would read record 5, which fails 5 < 5, so the row has
		// one cell.
		for (int i = 0; i < 2 && position * 2 + i < mTable.count(); i++) {
			// Rows 0 and 1 stack their cells vertically at a density-scaled width with 50 px
			// margins. All other rows lay cells out horizontally.
			if(position < 2) {
				itemView = null;
				linear2.setOrientation(LinearLayout.VERTICAL);
				linear2.setLayoutParams(pvlp);
				DisplayMetrics mtc = mContext.getResources().getDisplayMetrics();
				// Density is truncated: 1.5 gives 1, so the width is 200 px. Below 1.0 the width is
				// scaled and rounded instead of truncated to 0: 0.75 gives 150 px.
				int DPSCALE = (int)mtc.density;
				// 각 항목은 가로 길이를 동일하게 한다.
				LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(DPSCALE > 0 ? 200*DPSCALE : (int)(200*mtc.density + 0.5f),  LinearLayout.LayoutParams.WRAP_CONTENT);
				hlp.gravity = Gravity.CENTER_HORIZONTAL;
				hlp.weight = 1.0F;
				hlp.rightMargin = 50;
				hlp.leftMargin = 50;
		
				try {
					// 새로운 항목 뷰를 생성한다.
					itemView = new DeptItemView(mContext, mTable.get(position * 2 + i), position, i);
				}
				catch (MTableException e) {
					e.printStackTrace();
				}
		
				// The tag records the cell's column within its row, either "item0" or "item1".
				itemView.setTag("item" + i);
				itemView.setGravity(Gravity.CENTER);
				itemView.setLayoutParams(hlp);
				linear2.addView(itemView);
			} else {
				itemView = null;
				linear2.setOrientation(LinearLayout.HORIZONTAL);
				linear2.setLayoutParams(pvlp);
				LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
				hlp.gravity = Gravity.CENTER_HORIZONTAL;
				// With equal weights, the two cells split the row's spare width evenly.
				hlp.weight = 1.0F;
				hlp.rightMargin = 4;
				hlp.leftMargin = 4;
		
				try {
					// 새로운 항목 뷰를 생성한다.
					itemView = new DeptItemView(mContext, mTable.get(position * 2 + i), position, i);
				}
				catch (MTableException e) {
					e.printStackTrace();
				}
		
				itemView.setTag("item" + i);
				itemView.setGravity(Gravity.CENTER);
				itemView.setLayoutParams(hlp);
				linear2.addView(itemView);
				
			}
		}
		// The cell container is wrapped in a vertical parent that becomes the row view.
		parentView.addView(linear2);
		
		return parentView;
	}
	
}

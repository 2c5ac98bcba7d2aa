package com.jalnefen.checkupservice;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.alvelio.mobile.protocol.mdbc.android.MRecord;
import org.alvelio.mobile.protocol.mdbc.android.MTable;
import org.alvelio.mobile.protocol.mdbc.android.MTableException;

/**
 * 범용적 리스트를 위한 어댑터, MTable 테이블 객체를 이용한다. MTable 객체가 null 인 경우 리스트에 아무것도 표시되지
 * 않는다.
 * 
 */
public class ResultConfirmListAdapter extends BaseAdapter {

	public static String TAG = "ResultConfirmListAdapter";
	private ResultConfirmActivity mContext;

	// MTable
	private MTable mTable = null;

	// SelectedRow
	private int selectedRow = -1;

	// Search Flag
	private boolean searchFlag = false;

	public ResultConfirmListAdapter(ResultConfirmActivity context) {
		super();
		mContext = context;
	}

	public void clear() {
		mTable = null;
		notifyDataSetChanged();
	}

	/**
	 * 모델을 설정하고 화면을 다시 그린다.
	 * 
	 * @param table
	 *            데이터 모델 테이블
	 */
	public void setTable(MTable table) {
		mTable = table;
		notifyDataSetChanged();
	}

	/**
	 * 모델 테이블 객체를 반환한다.
	 * 
	 * @return 데이터 모델 테이블
	 */
	public MTable getTable() {
		return mTable;
	}

	/*********************************************************************
	 * interface getCount implementation
	 */
	public int getCount() {
		// A null table shows an empty list instead of failing.
		return mTable == null ? 0 : mTable.count();
	}

	/*********************************************************************
	 * interface Object getItem(int) implementation 파라미터에 맞는 모델 자료의 ROW 를 반환한다.
	 */
	public MRecord getItem(int position) {
		MRecord record = null;

		// Returns null when no table is set, when the position is past the last row, or when the
		// read throws.
		if (mTable != null && position < mTable.count()) {
			try {
				record = mTable.get(position);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return record;
	}

	public boolean areAllItemsSelectable() {
		return true;
	}

	public boolean isSelectable(int pos) {
		return true;
	}

	/*********************************************************************
	 * interface getItemId(int) implementation
	 */
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	/**
	 * 선택된 행 설정
	 * 
	 * @param selrow
	 */
	public void setSelectedRow(int selrow) {
		selectedRow = selrow;
	}

	/**
	 * 선택된 행 반환
	 * 
	 * @return int selectedRow
	 */
	public int getSelectedRow() {
		return selectedRow;
	}

	/**
	 * Builds a new row only when there is nothing to recycle, passing whether it is the last row
	 * (position + 1 == count). A recycled row is refilled in place from columns 3, 1, 4 and 5 of
	 * the record.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultConfirmItemView view = null;
		if (convertView == null) {
			if (mTable == null) {
				view = new ResultConfirmItemView(mContext);
			} else {
				try {

					// Get View Object with Title and Sub Title
					if (position + 1 == mTable.count()) {
						view = new ResultConfirmItemView(mContext,
								mTable.get(position), true);

					} else {
						view = new ResultConfirmItemView(mContext,
								mTable.get(position), false);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
					view = new ResultConfirmItemView(mContext);
				}
			}
		} else {

			view = (ResultConfirmItemView) convertView;
			if (mTable != null) {

				try {
					MRecord aRecord = mTable.get(position);

					// Title
					String Hospitalname = (String) aRecord.get(3);
					view.setText(0, Hospitalname);

					// Date
					String Date = (String) aRecord.get(1);
					// Column 1 is expected as "yyyy-MM-dd HH:mm". The date part gives year, month
					// and day for the weekday lookup.
					String[] SplitArray = Date.split(" ");
					String[] DateArray = SplitArray[0].split("-");

					String Dayofweek = BasicInfo.DayofWeek(
							Integer.parseInt(DateArray[0]),
							Integer.parseInt(DateArray[1]),
							Integer.parseInt(DateArray[2]));

					// A time of exactly "00:00" shows the date only. Otherwise "14:30" adds "14시
					// 30분".
					if (SplitArray[1].equals("00:00")) {
						view.setText(1, DateArray[0] + "년 " + DateArray[1]
								+ "월 " + DateArray[2] + "일(" + Dayofweek + ")");
					} else {
						String[] TimeArray = SplitArray[1].split(":");
						view.setText(1, DateArray[0] + "년 " + DateArray[1]
								+ "월 " + DateArray[2] + "일(" + Dayofweek
								+ ") " + TimeArray[0] + "시 " + TimeArray[1]
								+ "분");
					}

					// DECYN + RESULTYN Status

					Object DECYN = aRecord.get(4);
					String DECYNstr = "";
					if (DECYN != null && DECYN instanceof String)
						DECYNstr = (String) DECYN;

					Object RESULTYN = aRecord.get(5);
					String resultynstr = "";
					if (RESULTYN instanceof String)
						resultynstr = (String) RESULTYN;
					// A missing (NULL), empty or non-numeric flag counts as 0 (no result).
					int resultyn = 0;
					try {
						resultyn = Integer.parseInt(resultynstr);
					} catch (NumberFormatException e) {
					}

					Log.d(TAG, "DECYN : " + DECYNstr + " RESULTYN : " + resultyn);

					// A "Y" in column 4 takes precedence. The column 5 value only matters when
					// column 4 is not "Y", and shows the second label when it equals 1.
					if (DECYNstr.equals("Y")) {

						view.setText(2, "종합소견");

					} else if (DECYNstr.equals("Y") ? false : resultyn == 1 ? true
							: false) {

						view.setText(2, "검사결과");

					} else {

						view.setText(2, "");

					}

				} catch (MTableException e) {
					e.printStackTrace();
				}

			}

		}

		return view;

	}

	public void setSearchFlag(boolean flag) {

		searchFlag = flag;

	}
}

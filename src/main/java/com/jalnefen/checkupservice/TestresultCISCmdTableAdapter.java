/*
 * List adapter that renders an MTable as rows of TextViews, optionally preceded by a header row
 * built from colNames. Callers set the column count, widths, names and an optional
 * display-to-table column map before calling setTable, which triggers a refresh. When the header
 * is visible, getCount, getItem and getView all shift table rows down by one position. The PACS id
 * and the selected row are only stored for callers to read back.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Hashtable;

import org.alvelio.mobile.protocol.mdbc.android.MTable;

public class TestresultCISCmdTableAdapter extends BaseAdapter {
	/**
	 * Stays -1 until setSelectedRow is called.
	 */
	private int selectedRow = -1;

	private String pacsId;
	private Context mContext;
	private MTable mTable;
	private static Byte NULL_BYTE = new Byte((byte) -1);
	private int columnCount = 0;
	private int rowHeight = 0;
	private int[] colWidth = null;
	private String[] colNames = null;
	private int[] colGravity = null;
	private float headerTextSize = 18F;
	private float textSize = 18F;
	private Hashtable columnInfo;

	private boolean headerVisible = true;

	public TestresultCISCmdTableAdapter(Context context) {
		mContext = context;
	}

	public void setPACSId(String str) {
		this.pacsId = str;
	}

	public String getPACSId() {
		return pacsId;
	}

	/**
	 * Has the same effect as setTable(null).
	 */
	public void clear() {
		mTable = null;
		notifyDataSetChanged();
	}

	public void setTable(MTable table) {
		mTable = table;
		notifyDataSetChanged();
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public int[] getColWidth() {
		return colWidth;
	}

	public void setColWidth(int[] colWidth) {
		this.colWidth = colWidth;
	}

	public String[] getColNames() {
		return colNames;
	}

	public void setColNames(String[] colNames) {
		this.colNames = colNames;
	}

	public int[] getColGravity() {
		return colGravity;
	}

	public void setColGravity(int[] colGravity) {
		this.colGravity = colGravity;
	}

	public float getHeaderTextSize() {
		return headerTextSize;
	}

	public void setHeaderTextSize(float headerTextSize) {
		this.headerTextSize = headerTextSize;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public Hashtable getColumnInfo() {
		return columnInfo;
	}

	public void setColumnInfo(Hashtable columnInfo) {
		this.columnInfo = columnInfo;
	}

	public boolean isHeaderVisible() {
		return headerVisible;
	}

	public void setHeaderVisible(boolean headerVisible) {
		this.headerVisible = headerVisible;
	}

	public MTable getTable() {
		return mTable;
	}

	/**
	 * With the header shown, a 3-row table yields 4 list items; a null table yields none.
	 */
	public int getCount() {
		return mTable == null ? 0
				: headerVisible ? mTable.count() + 1 : mTable.count();
	}

	/**
	 * With the header shown, position 0 returns the colNames array itself rather than a record.
	 * Out-of-range positions and failed lookups return null.
	 */
	public Object getItem(int position) {
		Object o = null;

		if (mTable == null)
			return o;

		if (headerVisible) {

			if (position >= mTable.count() + 1) {
				return o;
			} else if (position == 0) {
				o = colNames;
			} else {
				// With the header shown, list position 1 is table row 0, as in getView.
				try {
					o = mTable.get(position - 1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else {
			if (position >= mTable.count()) {
				return o;
			} else {
				try {
					o = mTable.get(position);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return o;

	}

	public boolean areAllItemsSelectable() {
		return true;
	}

	public boolean isSelectable(int position) {
		return true;
	}

	public long getItemId(int position) {
		return position;
	}

	public void setSelectedRow(int rowIndex) {
		this.selectedRow = rowIndex;
	}

	public int getSelectedRow() {
		return selectedRow;
	}

	/**
	 * Builds a fresh view on every call without reusing convertView, filling each of the
	 * columnCount cells independently.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("VitalSignAdapter", "getView(" + position + ") called.");
		if (mTable == null)
			return null;
		LinearLayout container = new LinearLayout(mContext);
		container.setOrientation(LinearLayout.VERTICAL);

		LinearLayout itemContainer = new LinearLayout(mContext);
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < columnCount; i++) {
			TextView itemView = new TextView(mContext);
			itemView.setBackgroundColor(Color.TRANSPARENT);// 배경색 지정
			itemView.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);

			if (i == 0) {
				itemView.setTextColor(Color.BLACK);
			} else {
				itemView.setTextColor(Color.WHITE);
			}

			Object o = "";
			int rowIndex = position;
			// With the header shown, position 0 takes its text from colNames and position n reads
			// table row n-1.
			if (headerVisible) {
				rowIndex = position - 1;
				if (position == 0) {
					if ((colNames != null) && (colNames.length > i)) {
						o = colNames[i];
					} else {
						o = "";
					}
				}
			}

			try {
				if (!headerVisible || (position >= 1)) {

					if (columnInfo == null) {

						// 열 번호로 mTable의 셀 값을 가져옴
						o = mTable.getCell(rowIndex, i);
					} else {
						// Display column i is looked up as a key in columnInfo. A missing key
						// throws on unboxing, the catch logs it, and the cell stays empty.
						int curColumnIndex = ((Integer) columnInfo.get(i))
								.intValue();
						o = mTable.getCell(rowIndex, curColumnIndex);
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// 셀 값을 텍스트로 표시
			if (o instanceof Byte) {
				itemView.setText("");
			} else {
				itemView.setText(o.toString().trim());
			}

			// Header cells use headerTextSize and data cells use textSize, both of which default
			// to 18.
			if (headerVisible && (position == 0)) {
				itemView.setTextSize(headerTextSize);
				itemView.setTextColor(Color.WHITE);
			} else {
				itemView.setTextColor(Color.WHITE);
				itemView.setTextSize(textSize);
			}

			LinearLayout.LayoutParams itemParams = null;
			// The last column fills the remaining width. Earlier columns take colWidth[i], or 100
			// when no width is given, so colWidth {170, 60} with three columns gives 170, 60 and
			// the rest.
			if (i + 1 == columnCount) {
				itemParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			} else {
				itemParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if ((colWidth != null) && (colWidth.length > i)) {
					itemParams.width = colWidth[i];
				} else {
					itemParams.width = 100;
				}
			}

			itemView.setPadding(5, 8, 0, 8);

			// A height is forced only when a positive rowHeight was set; otherwise cells wrap
			// their content.
			if (rowHeight > 0) {
				itemParams.height = rowHeight;
			}

			itemContainer.addView(itemView, itemParams);

		}

		LinearLayout.LayoutParams itemContainerParams = null;

		if (headerVisible && (position == 0)) {
			itemContainerParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		} else {
			itemContainerParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		container.addView(itemContainer, itemContainerParams);
		return container;
	}

	private void addHorizontalLine(Context mContext, LinearLayout container) {
		View topLine = new View(mContext);
		topLine.setBackgroundColor(Color.LTGRAY);// 구분선 칼라
		LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		topParams.height = 1;
		container.addView(topLine, topParams);
	}

}

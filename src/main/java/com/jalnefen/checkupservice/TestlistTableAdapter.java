/*
 * Adapts an MTable to a list in which each row is a horizontal strip of TextViews, with an
 * optional header row of column names at position 0. Callers set the column count, widths, names,
 * columnInfo and header visibility first, then supply data through setTable, which tells the list
 * to redraw. getCount, getItem and getView all shift positions by one when the header is visible,
 * so list position n maps to table row n-1. getView builds fresh views on every call, ignores
 * convertView, and returns null while no table is set.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Hashtable;

import org.alvelio.mobile.protocol.mdbc.android.MTable;

/**
 * 검사결과 List Adapter
 */
public class TestlistTableAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * A null table means no data, and every accessor treats it as an empty list.
	 */
	private MTable mTable;
	private static Byte NULL_BYTE = new Byte((byte) -1);
	private int selectedRow = -1;
	private int columnCount = 0;
	private int rowHeight = 0;
	private int[] colWidth = null;
	private String[] colNames = null;
	private int[] colGravity = null;
	private float headerTextSize = 15;
	private float textSize = 15;
	private boolean headerVisible = true;
	/**
	 * Maps each display column index (an Integer key) to a table column index (an Integer value).
	 * When it is null, display column n reads table column n.
	 */
	private Hashtable columnInfo;

	public TestlistTableAdapter(Context context) {
		mContext = context;
	}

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
	 * For example, a table of 4 rows gives 5 list items with the header and 4 without.
	 */
	public int getCount() {
		if (mTable == null)
			return 0;
		if (headerVisible)
			return mTable.count() + 1;
		return mTable.count();
	}

	public Object getItem(int position) {
		if (mTable == null)
			return null;

		Object result = null;

		if (headerVisible) {
			// Positions past the end, and row reads that throw, return null. With the header
			// visible, position 0 returns the colNames array itself.
			if (position < mTable.count() + 1) {
				if (position == 0) {
					result = colNames;
				} else {
					// With the header visible, list position 1 is table row 0, as in getView.
					try {
						result = mTable.get(position - 1);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		} else {
			if (position < mTable.count()) {
				try {
					result = mTable.get(position);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return result;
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

	public void setSelectedRow(int selectedRow) {
		this.selectedRow = selectedRow;
	}

	public int getSelectedRow() {
		return selectedRow;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("VitalSignAdapter", "getView(" + position + ") called.");

		View result = null;

		if (mTable != null) {
			LinearLayout rowLayout = new LinearLayout(mContext);
			rowLayout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout colLayout = new LinearLayout(mContext);
			colLayout.setOrientation(LinearLayout.HORIZONTAL);

			// Builds one TextView per configured column, regardless of how many columns the table
			// actually has.
			for (int col = 0; col < columnCount; col++) {
				TextView textView = new TextView(mContext);
				textView.setBackgroundColor(Color.TRANSPARENT);
				// Each cell gets a fixed height of 55 pixels unless rowHeight overrides it through
				// the layout params below.
				textView.setHeight(55);
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				textView.setTextColor(Color.BLACK);

				Object content = "";

				int rowIndex = position;
				if (headerVisible) {
					rowIndex = position - 1;
					if (position == 0) {
						if (colNames != null && colNames.length > col) {
							content = colNames[col];
						}
					}
				}

				try {
					// Header cells skip the table and keep the column name set above, or "" when
					// colNames is null or shorter than columnCount.
					if (headerVisible && position < 1) {

					} else if (columnInfo == null) {
						content = mTable.getCell(rowIndex, col);
					} else {
						// col is autoboxed to an Integer key. A missing key unboxes null and
						// throws, the catch below handles it, and the cell stays "".
						int curColumnIndex = (Integer) columnInfo.get(col);
						content = mTable.getCell(rowIndex, curColumnIndex);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Byte cell values are shown blank; any other value is shown as its trimmed
				// toString.
				if (content instanceof Byte) {
					textView.setText("");				
				} else {
					textView.setText(content.toString().trim());					
				}

				if (headerVisible && position == 0) {
					textView.setTextSize(headerTextSize);
					textView.setTextColor(Color.BLACK);
					textView.setTypeface(null, Typeface.BOLD);
				} else {
					textView.setTextSize(textSize);
				}
				
				
				
				LinearLayout.LayoutParams textLayoutParam = null;
				// The last column fills the remaining width. Each other column takes
				// colWidth[col], or 100 pixels when the array is null or too short. For example,
				// columnCount 3 with colWidth {80} gives 80, 100, then fill.
				if (col + 1 == columnCount) {
					textLayoutParam = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
				} else {
					textLayoutParam = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

					if (colWidth == null || colWidth.length <= col) {
							textLayoutParam.width = 100;
					} else {
						textLayoutParam.width = colWidth[col];
					}
				}
				
				textView.setPadding(5, 0, 0, 0);
				
				// With the default rowHeight of 0, each cell's layout height stays WRAP_CONTENT.
				if (rowHeight > 0) {
					textLayoutParam.height = rowHeight;
				}

				colLayout.addView(textView, textLayoutParam);
				
			}

			LinearLayout.LayoutParams rowLayoutParam = null;
			if (headerVisible && position == 0) {
				rowLayoutParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			} else {
				rowLayoutParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		}
			rowLayout.addView(colLayout, rowLayoutParam);
					
			result = rowLayout;
		}
		return result;
	}

	@SuppressWarnings("unused")
	private void addHorizontalLine(Context mContext, LinearLayout rowLayout) {
		View horizontalLine = new View(mContext);
		horizontalLine.setBackgroundColor(Color.LTGRAY);
		LinearLayout.LayoutParams horizontalLineParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		horizontalLineParam.height = 1;
		rowLayout.addView(horizontalLine, horizontalLineParam);
	}

}

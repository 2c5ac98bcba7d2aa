/*
 * Adapts an MTable to a list so each list row shows one table row as a line of bordered text
 * cells, with an optional header row built from the column names. The host calls setTable to
 * supply data, which also requests a redraw. getCount and getItem shift every index by one when
 * the header is visible. getView builds a fresh row of cells for each position from the layout
 * fields: column count, widths, gravity, text sizes and the column mapping. The layout setters
 * only store values, so they take effect at the next redraw.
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

public class TableAdapter extends BaseAdapter {
	/**
	 * Instance variables
	 */
	public static int oddColor = Color.rgb (225, 225, 225);
	/**
	 * Both colors are static and public, so a change affects every TableAdapter at once; oddColor
	 * paints the grey stripe rows and headColor the header cells.
	 */
	public static int headColor = Color.rgb(12, 32, 158);
	private static Byte NULL_BYTE = new Byte((byte) -1);
	
	private Context mContext;
	private MTable mTable;
	/**
	 * List position of the highlighted row, counting the header when it is visible; -1 matches no
	 * position, so no row is highlighted.
	 */
	private int selectedRow = -1;

	/**
	 * Number of cells built per row. getView loops over this value, not over the table's own
	 * columns, so with 0 a row shows only its borders.
	 */
	private int columnCount = 0;
	/**
	 * Cell height in pixels; 0 or less lets each cell wrap its content.
	 */
	private int rowHeight = 0;
	private int[] colWidth = null;
	private String[] colNames = null;
	private int[] colGravity = null;

	private float headerTextSize = 18.0F;
	private float textSize = 14.0F;

	/**
	 * Maps a displayed column index (Integer key) to the table column that getCell reads; when
	 * null, displayed column i reads table column i.
	 */
	private Hashtable columnInfo;

	private boolean headerVisible = true;

	/**
	 * Constructor.
	 */
	public TableAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Clears the list.
	 */
	public void clear() {
		mTable = null;
		notifyDataSetChanged();
	}

	/**
	 * Sets the MTable associated with this data adapter.
	 */
	public void setTable(MTable mTable) {
		this.mTable = mTable;
		notifyDataSetChanged();
	}

	//------------------------------------------------------------------------
	//---------- START: Getters and Setters ----------------------------------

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

	/**
	 * Get an array of text alignment infomation.
	 * Return value can be [Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL].
	 */
	public int[] getColGravity() {
		return colGravity;
	}

	/**
	 * Set an array of text alignment infomation.
	 * Parameter value can be [Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL].
	 */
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

	/**
	 * Returns Hashtable containing column number mapping information.
	 * Note that the key of the Hashtable is the displayed index of the column
	 * and the value is the realColumn index of the column.
	 */
	public Hashtable getColumnInfo() {
		return columnInfo;
	}

	/**
	 * Sets the column mapping information.
	 * Note that the key of the Hashtable is the displayed index of the column
	 * and the value is the realColumn index of the column.
	 */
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

	//---------- END: Setters and Getters ----------------------------------

	//------------------------------------------------------------------------
	//---------- START: Data Adapter necessary methods -----------------------
	public int getCount() {
		// Example: a table of 5 rows gives 6 list positions with the header shown and 5 without
		// it.
		return (mTable == null) ? 0 : ((headerVisible) ? (mTable.count() + 1) : mTable.count());
	}

	public Object getItem(int location) {
		Object item = null;

		if (mTable == null) {
			item = null;
		} else if (headerVisible) {
			// Positions past the last row skip both branches and return null.
			if (location < mTable.count() + 1) {
				if (location == 0) {
					item = colNames;
				} else {
					// Any failure reading a row is logged and null is returned. Row 0 is the header,
					// so table rows start one position later, as in getView.
					try {
						item = mTable.get(location - 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (location < mTable.count()) {
			try {
				item = mTable.get(location);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return item;
	}

	public boolean areAllItemsSelectable() {
		return true;
	}

	public boolean isSelectable(int location) {
		return true;
	}

	public long getItemId(int location) {
		return location;
	}

	public void setSelectedRow(int selectedRow) {
		this.selectedRow = selectedRow;
	}

	public int getSelectedRow() {
		return selectedRow;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new view tree on every call without reusing convertView. The result is a
		// vertical container holding a 1-pixel top line, one horizontal row of cells separated by
		// 1-pixel vertical lines, and a bottom line.
		Log.d("DataAdapter", "getView(" + position + ") called.");

		if (mTable == null) {
			return null;
		}

		LinearLayout container = new LinearLayout(mContext);
		container.setOrientation(LinearLayout.VERTICAL);		
		addHorizontalLine(mContext, container); // Draw top line.
	
		
		LinearLayout itemContainer = new LinearLayout(mContext);
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		
		// One line before the first cell plus one after each cell gives columnCount + 1 vertical
		// lines.
		addVerticalLine(mContext, itemContainer); // Draw left most line.

		for (int i = 0 ; i < columnCount ; i++) {
			TextView itemView = new TextView(mContext);

			itemView.setBackgroundColor(Color.TRANSPARENT);

			// A missing or short colGravity array falls back to left alignment; the chosen value
			// is combined with vertical centering.
			if (colGravity != null && i < colGravity.length) {
				itemView.setGravity(Gravity.CENTER_VERTICAL | colGravity[i]);
			} else {
				itemView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			}

			itemView.setTextColor(Color.BLACK);
			itemView.setPadding(2, 2, 2, 2);

			// Starts empty, so a cell whose read fails, or a header column with no name, shows
			// blank text.
			Object text = "";
			// With the header visible, list position p shows table row p - 1.
			int rowIndex = position;

			if (headerVisible) {
				rowIndex = position - 1;
				if (position == 0) {
					if (colNames != null && colNames.length > i) {
						text = colNames[i];
					} else {
						text = "";
					}
				}
			}

			try {
				// Only data rows read the table; the header row keeps its column name.
				if (!headerVisible || position >= 1) {
					if (columnInfo == null) {
						text = mTable.getCell(rowIndex, i);
					} else {
						// The display index i is autoboxed as an Integer key; a missing key throws
						// inside the try, which leaves the cell blank.
						int curColumnIndex = ((Integer)columnInfo.get(i)).intValue();
						text = mTable.getCell(rowIndex, curColumnIndex);
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}

			// Any Byte cell value is shown as empty text.
			if (text instanceof Byte) {
				itemView.setText("");
			} else {
				itemView.setText(text.toString());
			}

			// The header check comes before the selection check, so the header keeps its colors
			// even when selectedRow is 0.
			if (headerVisible) {
				if (position == 0) {
					itemView.setTextColor(Color.WHITE);
					itemView.setBackgroundColor(headColor);
					// Header cells are centered both ways, which overrides the column gravity set
					// above.
					itemView.setGravity(Gravity.CENTER);
				} else if (position == getSelectedRow()) {
					itemView.setBackgroundColor(Color.YELLOW);
				} else {
					// With the header, position 1 (table row 0) is odd and white and position 2 is
					// grey. Without it, position 0 is white and 1 is grey. In both cases the first
					// data row is white and the stripes follow table row parity.
					if ((position & 1) == 0) {
						itemView.setBackgroundColor(oddColor);
					} else {
						itemView.setBackgroundColor(Color.WHITE);
					}
				}
			} else {
				if (position == getSelectedRow()) {
					itemView.setBackgroundColor(Color.YELLOW);
				} else {
					if ((position & 1) == 0) {
						itemView.setBackgroundColor(Color.WHITE);
					} else {
						itemView.setBackgroundColor(oddColor);
					}
				}
			}

			if (headerVisible && position == 0) {
                itemView.setTextSize(headerTextSize);
				itemView.setTypeface(null, Typeface.BOLD);
			} else {
				itemView.setTextSize(textSize);
			}

			LinearLayout.LayoutParams lp;

			// The last cell stretches to fill the remaining width. Other cells use colWidth[i]
			// pixels, or 100 when no width is given.
			if ((i + 1) == columnCount) {
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			} else {
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				if (colWidth != null && colWidth.length > i) {
					lp.width = colWidth[i];
				} else {
					lp.width = 100;
				}
			}

			if (rowHeight > 0) {
				lp.height = rowHeight;
			}

			itemContainer.addView(itemView, lp); // Draw each column.

			addVerticalLine(mContext, itemContainer); // Draw vertical line.
		}

		LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		container.addView(itemContainer, ilp); // Draw each row.
		addHorizontalLine(mContext, container); // Draw bottom line.

		return container;
	}

	/**
	 * Appends a full-width, 1-pixel-tall light grey View to the vertical container.
	 */
	private void addHorizontalLine(Context mContext, LinearLayout container) {
		View horizontalLine = new View(mContext);
		horizontalLine.setBackgroundColor(Color.LTGRAY);

		LinearLayout.LayoutParams hLinelp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		hLinelp.height = 1;

		container.addView(horizontalLine, hLinelp);
	}

	/**
	 * Appends a 1-pixel-wide light grey View that fills the height of the row.
	 */
	private void addVerticalLine(Context mContext, LinearLayout container) {
		View verticalLine = new View(mContext);
		verticalLine.setBackgroundColor(Color.LTGRAY);

		LinearLayout.LayoutParams vLinelp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		vLinelp.width = 1;

		container.addView(verticalLine, vLinelp);
	}

	// ---------- END: Data Adapter necessary methods ----------------------------------
}

/*
 * Presents an MTable as rows of a list view, with an optional header row at position 0 taken from
 * colNames. Callers set the layout options (column count, widths, names, text sizes, row height
 * and an optional display-to-table column map). They then hand over a table with setTable, which
 * refreshes the list. While the header is visible, getCount, getItem and getView all shift record
 * indexes by one. getView builds every row from scratch as a horizontal strip of TextViews, and
 * returns null when no table is set.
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

public class TestresultPACSCmdTableAdapter extends BaseAdapter {

    private static Byte NULL_BYTE = new Byte((byte) -1);
    private Context mContext;
    private MTable mTable;
    /**
     * Starts at -1. This adapter only stores and returns the value.
     */
    private int selectedRow = -1;
    private int columnCount = 0;
    private int rowHeight = 0;
    /**
     * Pixel widths per display column. getView falls back to 100 for a missing entry, and the last
     * column ignores this array and fills the rest of the row.
     */
    private int[] colWidth = null;
    /**
     * Header texts. They are shown in row 0 when headerVisible is set, and getItem(0) returns the
     * whole array.
     */
    private String[] colNames = null;
    private int[] colGravity = null;
    private float headerTextSize = 18f;
    private float textSize = 18f;
    /**
     * Optional map from the display column index (an Integer key) to a table column index. When it
     * is null, display column i shows table column i.
     */
    private Hashtable columnInfo;
    private boolean headerVisible = true;
    private String pacsId;

    /**
     * No table is set yet, so getCount returns 0 until setTable is called.
     */
    public TestresultPACSCmdTableAdapter(Context context) {
        mContext = context;

    }

    public void setPACSId(String str) { this.pacsId = str; }

    public String getPACSId() {
        return this.pacsId;
    }

    /**
     * Clears the table and notifies the list.
     */
    public void clear() {
        this.mTable = null;
        notifyDataSetChanged();
    }

    /**
     * Passing null has the same effect as clear().
     */
    public void setTable(MTable table) {
        this.mTable = table;
        notifyDataSetChanged();
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Sets how many cells getView builds per row. With the default of 0, every row comes out
     * empty.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * A value above 0 fixes each cell's height. 0 leaves the height to wrap the content.
     */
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
     * The header takes one extra position. Example: 3 records with the header shown give 4
     * positions, 0 to 3.
     */
    public int getCount() {
        if (mTable == null) {
            return 0;
        } else {
            return (headerVisible) ? (mTable.count() + 1) : mTable.count();
        }
    }

    /**
     * With the header shown, position 0 returns the colNames array rather than a record. Positions
     * out of range, and failed lookups, return null.
     */
    public Object getItem(int position) {

        Object o = null;
        if (mTable == null) {
            o = null;
        } else if (headerVisible) {
            if (position < mTable.count() + 1) {
                if (position == 0) {
                    o = colNames;
                } else {
                    try {
                        // row 0 is the header, so records start one position later
                        o = mTable.get(position - 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (position < mTable.count()) {
            try {
                o = mTable.get(position);
            } catch (Exception ex) {
                ex.printStackTrace();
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

    /**
     * The position is used as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedRow(int selectedRow) {
        this.selectedRow = selectedRow;
    }

    public int getSelectedRow() {
        return selectedRow;
    }


    /**
     * Builds a new row view on every call; convertView is not reused. Each of the columnCount
     * cells gets header text, a table cell, or "" as a fallback.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.d("VitalSignAdapter", "getView(" + position + ") called.");

        if (mTable != null) {

            LinearLayout container = new LinearLayout(mContext);
            container.setOrientation(LinearLayout.VERTICAL);

            LinearLayout itemContainer = new LinearLayout(mContext);
            itemContainer.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < columnCount; i++) {
                TextView itemView = new TextView(mContext);
                itemView.setBackgroundColor(Color.TRANSPARENT);
                itemView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);


                if (i == 0) {
                    itemView.setTextColor(Color.BLACK);
                } else {
                    itemView.setTextColor(Color.rgb(101, 101, 101));
                }

                Object o = "";
                // With the header shown, the record index is the position minus one, so position 2
                // reads record 1.
                int rowIndex = position;

                if (headerVisible) {
                    rowIndex--;
                    if (position == 0) {
                        if (colNames != null && colNames.length > i) {
                            o = colNames[i];
                        }
                    }
                }

                try {
                    // The header row skips the table lookup. It keeps the colNames text, or ""
                    // when colNames has no entry for this column.
                    if ((!headerVisible) || (position >= 1)) {
                        if (columnInfo == null) {
                            o = mTable.getCell(rowIndex, i);
                        } else {
                            // A display index with no mapping unboxes null and throws. The catch
                            // then leaves a data cell's text empty.
                            int curColumnIndex = (Integer) columnInfo.get(i);
                            o = mTable.getCell(rowIndex, curColumnIndex);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Any Byte cell value is shown as empty text. Every other value is shown through
                // toString, trimmed.
                if (o instanceof Byte) {
                    itemView.setText("");
                } else {
                    itemView.setText(o.toString().trim());
                }

                if (headerVisible && position == 0) {
                    itemView.setTextSize(headerTextSize);
                    itemView.setTextColor(Color.WHITE);
                } else {
                    itemView.setTextColor(Color.WHITE);
                    itemView.setTextSize(textSize);
                }

                LinearLayout.LayoutParams itemParams;
                // The last column stretches to fill the row, and earlier columns get a fixed
                // width.
                if (i + 1 == columnCount) {
                    itemParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT);
                } else {
                    itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    if (colWidth != null && colWidth.length > i) {
                        itemParams.width = colWidth[i];
                    } else {
                        itemParams.width = 100;
                    }
                }
                itemView.setPadding(5, 8, 0, 8);
                if (rowHeight > 0) {
                    itemParams.height = rowHeight;
                }

                itemContainer.addView(itemView, itemParams);
            }

            LinearLayout.LayoutParams itemContainerParams;
            if (headerVisible && position == 0) {
                itemContainerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
            } else {
                itemContainerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
            }

            container.addView(itemContainer, itemContainerParams);

            return container;

        } else {
            // Not reached through getCount, which reports 0 positions while no table is set.
            return null;
        }
    }

    /**
     * Adds a full-width light gray view, 1 pixel high, to the container.
     */
    private void addHorizontalLine(Context mContext, LinearLayout container) {
        View topLine = new View(mContext);
        topLine.setBackgroundColor(Color.LTGRAY);
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        topParams.height = 1;
        container.addView(topLine, topParams);
    }
}

/*
 * Renders a results table as a list, one row of plain views per list position, taking data from an
 * MTable. When headerVisible is true, position 0 is a header built from colNames and position p
 * shows table row p-1. getView lays out columnCount cells side by side. If columnInfo is set, it
 * maps each display column to a table column and applies per-column formatting: time text, a value
 * with an arrow and a reference range, a TEXT icon that opens TestresultTextDialogActivity, or a
 * PACS/CIS label. setTable and clear trigger a redraw, but the layout setters do not, so their
 * values only show on the next redraw.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Hashtable;

import org.alvelio.mobile.protocol.mdbc.android.MTable;
import org.alvelio.mobile.protocol.mdbc.android.MTableException;

public class TestresultTableAdapter extends BaseAdapter {	
	public static String TAG = "TestresultTableAdapter";
	private Context mContext;
	private MTable mTable;
	private TextView prevItemView;
	/**
	 * Starts at -1 until setSelectedRow is called; getView does not read it.
	 */
	private int selectedRow = -1;
    private int columnCount = 0;
    private int rowHeight = 0;
	/**
	 * Width in pixels for each display column except the last. A column with no entry here gets
	 * 100, and the last column always fills the remaining width.
	 */
	private int[] colWidth = null;
	private String[] colNames = null;
	private int[] colGravity = null;
    private float headerTextSize = 15.0f;
    private float textSize = 15.0f;
    private boolean headerVisible = true;
    /**
     * Maps a display column index (an Integer key, since getView looks it up with a boxed int) to
     * a table column index (an Integer value). While it is null, display column i shows table
     * column i with no special formatting.
     */
    private Hashtable columnInfo;
    /**
     * Rewritten from column 8 of the row for every cell getView processes, so it only holds
     * meaning for the cell currently being built.
     */
    private int type;

	public TestresultTableAdapter(TestresultActivity context) {
		mContext = context;
        type = 0;
	}
	
	/**
	 * Once the table is dropped, getCount returns 0 and the list empties.
	 */
	public void clear() {
		mTable = null;
		notifyDataSetChanged();
	}

	public void setTable(MTable table) {
		this.mTable = table;
		notifyDataSetChanged();
	}

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * The number of cells getView builds per row. It is not tied to colNames: header cells beyond
     * colNames.length show "".
     */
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

	public void setTextSize(float fsize) {
		this.textSize = fsize;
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

	public int getCount() {
		// One extra position for the header row; for example, 5 table rows give 6 positions with
		// the header and 5 without.
		return mTable == null ? 0 : (headerVisible ? mTable.count()+1 : mTable.count());
	}

	/**
	 * Position 0 with the header returns the colNames array itself. Positions past the end, a
	 * missing table, or a failing get all return null.
	 */
	public Object getItem(int position) {
		Object rtn = null;
		if (mTable != null) {
			if (headerVisible) {
				if (position<mTable.count()+1) {
					if (position == 0)
						rtn = colNames;
					else {
						// The header takes position 0, so table row position - 1 is shown here.
						try {
							rtn = mTable.get(position - 1);
						} catch(Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			} else {
				if (position<mTable.count()) {
					try {
						rtn = mTable.get(position);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return rtn;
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

	/**
	 * Builds a fresh view tree on every call and ignores convertView. The result is a vertical
	 * container holding one horizontal row of cells.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("TestresultAdapter", "getView(" + position + ") called." );
		if (mTable == null) return null;
		
		LinearLayout rowContainer = new LinearLayout(mContext);
		rowContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout colContainer = new LinearLayout(mContext);
		colContainer.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout vlContainer = new LinearLayout(mContext);
		vlContainer.setOrientation(LinearLayout.VERTICAL);
		int curColumnIndex;

		for (int colPos = 0 ; colPos < columnCount ; colPos++) {
			TextView textView = new TextView(mContext);
			TextView standard_textView = new TextView(mContext);
			textView.setTextColor(Color.BLACK);
			if (colPos==0)
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			else {
				textView.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
				standard_textView.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
			}
			boolean showRange = false;

			Object obj = "";
            // pos is the table row behind this position; for the header row it becomes -1.
            int pos = position;
			if (headerVisible) {
                pos--;
                if (position == 0) {
                    if (colNames != null && colNames.length > colPos)
                        obj = colNames[colPos];
                    else
                        obj = "";
                }
			}
			
			String low = "";
			String high = "";
			boolean add = false;

            try {
                // Only data rows read cells, so the header keeps the colNames text chosen above.
                if (!headerVisible || (headerVisible && position >= 1)) {
                    if (columnInfo==null) {
                        obj = mTable.getCell(pos, colPos);
                    } else {
                        // A display column with no mapping throws here; the catch below leaves obj
                        // as "", so the cell shows blank.
                        curColumnIndex  = (Integer)(columnInfo.get(colPos));
                        obj = mTable.getCell(pos, curColumnIndex);

                        // Column 8 is read for every mapped cell, not only column 7. "HH" selects
                        // the ▲ suffix and "LL" selects ▼.
                        Object colType = mTable.getCell(pos, 8);
                        if (colType.equals("HH"))
                            type = 1;
                        else if (colType.equals("LL"))
                            type = 2;
                        else
                            type = 0;

                        // Turns a stored time such as "0930" into "09:30". A value shorter than 4
                        // characters throws, and the cell then shows the raw value set just above.
                        if (curColumnIndex == 1) {
                            String originTime = obj.toString();
                            obj = originTime.substring(0,2) + ":" + originTime.substring(2,4);
                        } else if(curColumnIndex == 7) {
                            showRange = true;
                            if (type == 1)
                                obj = obj + " ▲";
                            else if (type == 2)
                            {
                                obj = obj + " ▼";
                            }
                            else {
                                String s = obj.toString();
                                // In type 0, a value longer than 15 characters that starts with
                                // "AAB" is replaced by the TEXT icon instead of being printed, and
                                // gets no range.
                                if(s.length()>15 && s.startsWith("AAB")) {
                                    obj = "TEXT";
                                    showRange = false;
                                }
                            }

                            if(showRange)
                            {
                                try {
                                    // Builds the range from columns 16 and 17; for example "3.5"
                                    // and "5.0" become "(3.5" and "5.0)", shown as "(3.5~5.0)". A
                                    // non-String cell throws here, and add stays false, so no
                                    // range is shown.
                                    low = (String)mTable.getCell(pos, 16);
                                    low = "(" + low;
                                    high =  (String)mTable.getCell(pos, 17);
                                    high = high + ")";
                                    add = true;
                                } catch(Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else if (curColumnIndex == 9) {
                            // A non-empty column 9 shows "PACS". Otherwise a non-empty column 10
                            // shows "CIS". Otherwise the cell stays empty.
                            if(!"".equals(obj))
                                obj = "PACS";
                            else if(!"".equals(mTable.getCell(pos, 10))) {
                                Log.e("YD", "CIS");
                                obj = "CIS";
                            }

                        }
                    }
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
			RelativeLayout relativelayout = null;
			// Copied into a final local so the click listener below can capture it.
			final int tableRow = pos;
			// Any cell whose final value is "TEXT" gets the icon in place of text.
			if(obj.equals("TEXT")){
				RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			    fp.addRule(RelativeLayout.CENTER_VERTICAL);

			    relativelayout = new RelativeLayout(mContext);
			    relativelayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				
			    ImageView image = new ImageView(mContext);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				image.setLayoutParams(lp);
			    image.setBackgroundColor(Color.TRANSPARENT);
			    relativelayout.addView(image, fp);
			    image.setImageResource(R.drawable.m_icon_txt);
			    // Cells are read when the icon is clicked, not when the row is bound. The request
			    // uses columns 7, 12 and 13 of this row plus the patient number held by
			    // TestresultActivity.
			    relativelayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String patNo = null;
						String resultStr = null;
						String ordDate = null;
						String ordSeqNo = null;

						try {
                            // tableRow is the table row this list position shows (one less than
                            // the position while the header is visible).
                            if(tableRow >= 0) {
                                resultStr = mTable.getCell(tableRow,7).toString();
                                ordDate = mTable.getCell(tableRow,12).toString();
                                ordSeqNo = mTable.getCell(tableRow,13).toString();
                                patNo = TestresultActivity.getPatNo();
                            }
						} catch(MTableException m) {
							m.printStackTrace();
						}

						Intent intent = new Intent(mContext, TestresultTextDialogActivity.class);
						intent.putExtra("mode", "new");
						intent.putExtra("initialize", true);
						intent.putExtra("request", true);
						intent.putExtra("patNo", patNo);
						intent.putExtra("resultName", resultStr);
						// Only the first 8 characters of the column 12 value are sent as the order
						// date.
						intent.putExtra("ordDate", ordDate.substring(0,8));
						intent.putExtra("ordSeq", ordSeqNo);
						// With SINGLE_TOP, if the text dialog is already on top, it gets the new
						// extras through onNewIntent instead of opening a second copy.
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mContext.startActivity(intent);

					}
				});
			    
			} else {
                textView.setText(obj.toString().trim());

                // The range line is hidden when both bounds are empty ("(" and ")") or both are
                // "0". It is only attached to the row when add is true.
                if(low.equals("(") && high.equals(")") || low.equals("(0") && high.equals("0)")) {
                     standard_textView.setVisibility(View.GONE);
                } else {
                    standard_textView.setVisibility(View.VISIBLE);
                    standard_textView.setText(low + "~" + high);
                }

                // High results in red, low results in blue
                if (obj.toString().endsWith("▲")) {
                    ((TextView) colContainer.getChildAt(0)).setTextColor(Color.rgb(255, 100, 100));
                    textView.setTextColor(Color.rgb(255, 100, 100));
                } else if (obj.toString().endsWith("▼")) {
                    ((TextView) colContainer.getChildAt(0)).setTextColor(Color.rgb(100, 100, 255));
                    textView.setTextColor(Color.rgb(100, 100, 255));
                }
            }
			
			// The header row is forced to bold black, overriding any arrow colour.
			if (headerVisible && position == 0) {
				textView.setTextColor(Color.BLACK );
				textView.setTypeface(null, Typeface.BOLD);
			}

			LinearLayout.LayoutParams lp = null;
			// For example, columnCount 3 with colWidth {200} gives widths of 200, 100 and the rest
			// of the row.
			if (colPos + 1 == columnCount) {
				lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
			            ViewGroup.LayoutParams.WRAP_CONTENT);
				if (colWidth != null && colWidth.length > colPos)
					lp.width = colWidth[colPos];
				else
					lp.width = 100;
			}
			textView.setPadding(5, 8, 0, 8);
			// A rowHeight of 0 or less keeps the wrap-content height.
			if (rowHeight > 0)
				lp.height = rowHeight;

			// The icon cell is added without lp, so colWidth and rowHeight do not apply to it.
			if(obj.equals("TEXT") && !(headerVisible && position == 0)) {
				relativelayout.setPadding(5, 0, 0, 0);
			    colContainer.addView(relativelayout);
				}
			else {
				// With a range, the value and the range are stacked vertically in vlContainer, and
				// the range is drawn as 12dip grey text below the value.
				if(add) {
					vlContainer.addView(textView, lp);
					standard_textView.setTextColor(Color.rgb(179, 179, 179));
					standard_textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					vlContainer.addView(standard_textView, lp);
					colContainer.addView(vlContainer, lp);
				} else
					colContainer.addView(textView, lp);
			}
		}
		LinearLayout.LayoutParams rowLayout;
		if (headerVisible && position == 0) {
		    rowLayout = new LinearLayout.LayoutParams(
		            ViewGroup.LayoutParams.MATCH_PARENT,
		            ViewGroup.LayoutParams.WRAP_CONTENT);            
		} else {
			rowLayout = new LinearLayout.LayoutParams(
		            ViewGroup.LayoutParams.MATCH_PARENT,
		            ViewGroup.LayoutParams.WRAP_CONTENT);			
		}
		
		rowContainer.addView(colContainer, rowLayout);	
		return rowContainer;
	}
	
	/**
	 * Appends a 1-pixel light grey line across the full width of v.
	 */
	private void addHorizontalLine(Context mContext, LinearLayout v) {
		View hLine1 = new View(mContext);
		hLine1.setBackgroundColor(Color.LTGRAY);
		LinearLayout.LayoutParams hLayout1 = new LinearLayout.LayoutParams(
	            ViewGroup.LayoutParams.MATCH_PARENT,
	            ViewGroup.LayoutParams.WRAP_CONTENT);
		hLayout1.height = 1;
		v.addView(hLine1, hLayout1);
	}
}

package com.jalnefen.checkupservice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.alvelio.mobile.protocol.mdbc.android.MRecord;
import org.alvelio.mobile.protocol.mdbc.android.MTable;
import org.alvelio.mobile.protocol.mdbc.android.MTableException;

/**			ResultConfirmDetailActivity의 list에 대한 Adapter 설정
 */

public class ResultConfirmDetailListAdapter extends BaseAdapter {
	
	public static final String TAG = "ResultConfirmDetailListAdapter";
	
	private ResultConfirmDetailActivity mContext = null;

    private MTable mTable = null;
    /**
     * Holds -1 until setSelectedRow is called; nothing in this class reads it.
     */
    private int selectedRow = -1;
    private boolean searchFlag = false;

    /** ResultConfirmDetailActivity의 Context 객체를 받아온다.
     * 
     * @param context Activity 또는 Context.
     */
    public ResultConfirmDetailListAdapter(ResultConfirmDetailActivity context) {
        mContext = context;
    }
    
	/**
	 * Dropping the table empties the list on the next redraw.
	 */
	public void clear() {
		mTable = null;
		notifyDataSetChanged();
	}

	
	
	/** mTable에 테이블의 데이터를 set한다.
	 * 
	 * @param table 테이블 데이터
	 */
	public void setTable(MTable table) {
		this.mTable = table;
		notifyDataSetChanged();
	}    

    public MTable getTable() {
    	return this.mTable;
    }

	/** 테이블의 전체 row 개수를 반환한다.
	 * @return 전체 row 개수
	 */
    public int getCount() {
		// No table means an empty list.
		return (mTable==null) ? 0 : mTable.count();
    }

    /* (non-Javadoc)
	 * 테이블의 row의 모든 field의 데이터를 반환한다.
	 * @param listItem 테이블에서 가져올 row의 idx
     */
    public MRecord getItem(int listItem) {
    	MRecord record = null;
    	if(mTable==null) {
    		record = null;
    	}else {
    		// An index at or past the row count, or a failing get, yields null rather than
    		// throwing.
    		if(listItem < mTable.count()){
    			try {
	    			record = mTable.get(listItem);
    			}catch(Exception ex) {
    				ex.printStackTrace();
    			}
    		}
    	}
    	return record;
    }

    /* 테이블의 모든 row를 선택 가능한 상태로 설정한다. 
     * @return 항상 true
     */
    public boolean areAllItemsSelectable () {
    	return true;
    }
    
    /* 테이블의 모든 row를 선택 가능한 상태로 설정한다.
     * 특정 row만 선택할 수 없도록 할 경우 이 함수를 수정하면 된다. 일부 row의 선택을 불가능하게 할 경우
     * areAllItemsSelectable 함수도 함께 수정한다.
     * 
     * @param position row의 index
     * @return 항상 true
     */
    public boolean isSelectable (int position) {
    	// Returns true for every position, matching areAllItemsSelectable; change both together.
    	return true;
    }
    

    public long getItemId(int listItem) {
        // The id is the position itself.
        return listItem;
    }
    
    public void setSelectedRow(int selectedRow) {
        this.selectedRow = selectedRow;
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    /**
     * Fresh views get their icon and text from ResultConfirmDetailItemView's constructor. Recycled
     * views repeat the same logic below, so both must be changed together.
     */
    public View getView(final int aListItem, View convertView, ViewGroup parent) {
        ResultConfirmDetailItemView listItemView;
        
        if (convertView == null) {
        	if(mTable==null) {
        		// With no table yet, a blank row is built.
        		listItemView = new ResultConfirmDetailItemView(mContext);
        	}else {        		
        		int listSize  = 0;
        		try {
	        		listSize = mTable.count();
	        		// The last row gets isLastItem true; for example, with 5 rows that is position
	        		// 4.
	        		if( (aListItem+1) == listSize ) {
	        			listItemView = new ResultConfirmDetailItemView(mContext, mTable, aListItem, true);
	        		}else {
	        			listItemView = new ResultConfirmDetailItemView(mContext, mTable, aListItem, false);
	        		}
        		}
        		catch(Exception ex) {
        			ex.printStackTrace();
        			// Any failure while building falls back to a blank row.
        			listItemView = new ResultConfirmDetailItemView(mContext);
        		}
        	}
        } else {
        	listItemView = (ResultConfirmDetailItemView) convertView;
        	// With a null table, a recycled view is returned unchanged.
        	if(mTable!=null) {
        		
        		try {
        			MRecord aRecord = mTable.get(aListItem);
        			Object aLineconfig = aRecord.get(6); // LINECONFIG index : 6
        			String aLineConfigStr = "";
        			
                	if( ( aLineconfig!=null ) && ( aLineconfig instanceof String ) ){
                		aLineConfigStr = (String) aLineconfig;		
                	}
        				
				
        			if(aListItem > 0){
        					MRecord bRecord = mTable.get(aListItem-1);
    						Object bLineconfig = bRecord.get(6); // LINECONFIG index : 6
    						String bLineConfigStr = "";
    						
                        	if( ( bLineconfig!=null ) && ( bLineconfig instanceof String ) ){
                        		bLineConfigStr = (String) bLineconfig;		
                        	}
    						
                        	if( aLineConfigStr.equals(bLineConfigStr) ) { // 같은 종류의 구분선일 때
        						listItemView.setIconVisibility(false);
        					} else {
        						listItemView.setIconVisibility(true);
        					}
        				} else { // 첫번째 구분선 출력
        		
        					listItemView.setIconVisibility(true);
        				
        				}
        				
                        
        			listItemView.setText(0, (String)aRecord.get(4));
        		} 
        		catch(MTableException e) {
        			e.printStackTrace();
        		} 
        	}
        }
        return listItemView;
    }
    

	/**
	 * @param searchFlag the searchFlag to set
	 */
	public void setSearchFlag(boolean searchFlag) {
		this.searchFlag = searchFlag;
	}

}

package com.jalnefen.checkupservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class DeptListView extends ListView {

	Context mContext;
	private DeptListAdapter adapter;
	private OnTableDataSelectionListener selectionListener;

	public DeptListView(Context context) {
		super(context);
		init();
	}
	
	public DeptListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * 리스트뷰를 초기화한다.
	 */
	private void init() {
		// Both constructors install the click handler.
		setOnItemClickListener(new OnItemClickAdapter());
	}
	
	/**
	 * 주어진 어댑터를 리스트뷰에 설정한다. BaseAdapter만 어댑터로 사용하는 것이 적합하다.
	 */
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	/**
	 * 현재 설정되어 있는 어댑터를 반환한다.
	 */
	@Override
	public BaseAdapter getAdapter() {
		// The cast holds only while no header or footer views are added, since ListView then
		// returns its own wrapping adapter.
		return (BaseAdapter) super.getAdapter();
	}
	

	/**
	 * 항목이 선택되었을 때 반응하는 리스너 객체를 설정한다.
	 * 
	 * @param listener 항목이 선택되었을 때 반응하는 리스너 객체
	 */
	public void setOnDataSelectionListener(OnTableDataSelectionListener listener) {
		selectionListener = listener;
	}
	
	/**
	 * 항목이 선택되었을 때 반응하는 리스너 객체를 반환한다.
	 * 
	 * @return 항목이 선택되었을 때 반응하는 리스너 객체
	 */
	public OnTableDataSelectionListener getOnDataSelectionListener() {
		return selectionListener;
	}
	
	/**
	 * Forwards item clicks to selectionListener with the clicked row and its first column.
	 */
	class OnItemClickAdapter implements AdapterView.OnItemClickListener {
		
		public OnItemClickAdapter() {}

		@Override
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			
			// OnTableDataSelectionListener 객체가 설정되어 있을 경우에만 처리
			if (selectionListener != null) {
				try {
					// The clicked view is the whole row, which has no tag (DeptListAdapter tags its
					// cells "item0" and "item1"), so a row click stands for its first cell.
					int column = 0;
					selectionListener.onTableDataSelected(parent, v, position, column, id);
				}
				catch (Exception e) {
					e.printStackTrace();				
				}
			}
		}

	}	

}

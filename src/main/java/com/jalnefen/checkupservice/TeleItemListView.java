/*
 * A ListView that passes item clicks to one OnDataSelectionListener set after construction; clicks
 * are ignored while none is set.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * TeleInfoActivity의 전화번호 목록 리스트뷰.
 */
public class TeleItemListView extends ListView {

	/**
	 * Null until setOnDataSelectionListener is called; a later call replaces the previous
	 * listener.
	 */
	private OnDataSelectionListener selectionListener;

	public TeleItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// OnDataSelectionListener 객체가 설정되어 있을 경우에만 처리
				if (selectionListener != null) {
					selectionListener.onDataSelected(parent, v, position, id);
				}
			}
		});
	}

	/**
	 * 항목이 선택되었을 때 반응하는 리스너 객체를 설정한다.
	 */
	public void setOnDataSelectionListener(OnDataSelectionListener listener) {
		selectionListener = listener;
	}
}

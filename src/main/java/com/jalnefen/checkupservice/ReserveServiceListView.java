/*
 * A ListView with no behaviour of its own; only the AttributeSet constructor exists, so it is
 * built from a layout.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ReserveServiceActivity의 예약 목록 리스트뷰.
 */
public class ReserveServiceListView extends ListView {

	public ReserveServiceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

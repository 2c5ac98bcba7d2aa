/*
 * A ListView with no behaviour of its own; only the AttributeSet constructor exists, so it is
 * built from a layout.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 검사목록/검사결과 표 (TestlistActivity, TestresultActivity).
 */
public class TableView extends ListView {

	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

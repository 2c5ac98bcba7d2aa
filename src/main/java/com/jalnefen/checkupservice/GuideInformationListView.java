/*
 * A ListView with no behaviour of its own; only the AttributeSet constructor exists, so it is
 * built from a layout.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * GuideInformationActivity의 검사정보 목록 리스트뷰.
 */
public class GuideInformationListView extends ListView {

	public GuideInformationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

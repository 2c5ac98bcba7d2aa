/*
 * A RelativeLayout that fills itself with the title_area layout; both constructors run the same
 * inflation, so the title looks the same whether it is built in code or from XML.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * 메인 화면의 상단 타이틀 영역 (title_area). 메인 화면이므로 홈 버튼이 없다.
 */
public class CheckupServiceTitleArea extends RelativeLayout {

	public CheckupServiceTitleArea(Context context) {
		super(context);
		init(context);
	}

	public CheckupServiceTitleArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root with attach set to true adds the inflated views directly as
		// children of this layout.
		inflater.inflate(R.layout.title_area, this, true);
	}
}

/*
 * A Button whose background and left icon are state lists built by makeStates: the clicked
 * drawable shows while the button is pressed or selected, and the normal one shows otherwise.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 비트맵 배경 버튼. 눌려 있거나 선택된 동안에는 clicked 비트맵을 보여준다.
 */
public class TitleBitmapButton extends Button {

	public TitleBitmapButton(Context context) {
		super(context);
	}

	public TitleBitmapButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 평상시와 눌렸을 때의 배경 비트맵을 설정한다.
	 */
	public void setBackgroundBitmap(int normalId, int clickedId) {
		// Resource ids are loaded as drawables through the view's Resources, so any drawable
		// resource works here, not only bitmaps.
		setBackgroundDrawable(makeStates(getResources().getDrawable(normalId), getResources().getDrawable(clickedId)));
	}

	/**
	 * 글자 왼쪽에 보일 아이콘 비트맵을 설정한다.
	 */
	public void setIconBitmap(Bitmap normal, Bitmap clicked) {
		Drawable icon = makeStates(new BitmapDrawable(getResources(), normal), new BitmapDrawable(getResources(), clicked));
		// Intrinsic bounds size the icon from its bitmap; nothing is placed at the top, right or
		// bottom.
		setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
	}

	/**
	 * 글자 색을 설정한다.
	 */
	public void setDefaultColor(int color) {
		setTextColor(color);
	}

	private static StateListDrawable makeStates(Drawable normal, Drawable clicked) {
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so the empty catch-all entry
		// must come last; added first, it would hide the clicked image.
		states.addState(new int[] { android.R.attr.state_pressed }, clicked);
		states.addState(new int[] { android.R.attr.state_selected }, clicked);
		states.addState(new int[] {}, normal);
		return states;
	}
}

/*
 * Keeps its items in a list that ItemizedOverlay reads back through size and createItem. Every
 * addition calls populate, so the base class reads all items again through createItem before the
 * next draw.
 */
package com.jalnefen.checkupservice;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * 지도 위에 한 가지 마커로 위치들을 표시하는 오버레이 (병원 위치, 내 위치).
 */
public class LocationItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	public LocationItemizedOverlay(Drawable defaultMarker) {
		super(defaultMarker);
		// 아이템 없이 지도에 추가되기도 하므로 빈 상태로 먼저 populate 한다.
		populate();
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	/**
	 * 주어진 E6 좌표에 아이템을 추가한다.
	 */
	public void addOverlay(int latitudeE6, int longitudeE6) {
		// Title and snippet are empty because the item only marks a point; coordinates are degrees
		// times one million, so 37.5 degrees is passed as 37500000.
		addOverlay(new OverlayItem(new GeoPoint(latitudeE6, longitudeE6), "", ""));
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
}

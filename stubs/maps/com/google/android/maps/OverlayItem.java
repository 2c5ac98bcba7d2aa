// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: called members only, no tiles.
package com.google.android.maps;

/** A marked point; the stand-in draws nothing, so only the point is kept. */
public class OverlayItem {

	protected final GeoPoint mPoint;

	/**
	 * Title and snippet are dropped; Google Maps keeps them.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}
}

// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: called members only, no tiles.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A map view for layouts; it holds its controller, overlays, centre and zoom and draws the overlays on no tiles. */
public class MapView extends ViewGroup {

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	GeoPoint center;
	int zoom = 1;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing here; Google Maps shows its zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * Does nothing here; Google Maps switches to satellite imagery.
	 */
	public void setSatellite(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/** Screen pixel of a point: Mercator on 256-pixel tiles, as the real map's projection. */
	Point toPixels(GeoPoint point) {
		double scale = 256 << zoom;
		return new Point(getWidth() / 2 + (int) (scale * (x(point) - x(center))),
				getHeight() / 2 + (int) (scale * (y(point) - y(center))));
	}

	private static double x(GeoPoint point) {
		return (point.getLongitudeE6() / 1E6 + 180) / 360;
	}

	private static double y(GeoPoint point) {
		double lat = Math.toRadians(point.getLatitudeE6() / 1E6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (center != null) {
			for (Overlay overlay : overlays) {
				overlay.draw(canvas, this, false);
			}
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}

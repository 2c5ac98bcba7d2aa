// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: called members only, no tiles.
package com.google.android.maps;

/** Moves the map: sets its MapView's centre and zoom (no tiles are drawn). */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Jumps to the point at once, while Google Maps animates the pan.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public void setZoom(int zoomLevel) {
		mapView.zoom = zoomLevel;
		mapView.invalidate();
	}
}

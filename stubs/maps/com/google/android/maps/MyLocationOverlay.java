// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: called members only, no tiles.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/** The user's position, taken from Android's LocationManager (GPS). */
public class MyLocationOverlay extends Overlay implements LocationListener {

	private final Context context;
	private GeoPoint myLocation;
	private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();

	/**
	 * The map view is ignored and nothing is drawn; Google Maps draws the user's position on it.
	 */
	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
	}

	/** Returns false when no GPS provider can be used. */
	public boolean enableMyLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Asks only the GPS provider; Google Maps also uses the network provider.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Stops the location updates that enableMyLocation asked for. */
	public void disableMyLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(this);
	}

	/** Runs at once if a fix is known, otherwise when the first fix arrives (on the main thread). */
	public void runOnFirstFix(Runnable runnable) {
		if (myLocation != null) {
			runnable.run();
		} else {
			firstFixRunnables.add(runnable);
		}
	}

	public GeoPoint getMyLocation() {
		return myLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		List<Runnable> waiting = new ArrayList<Runnable>(firstFixRunnables);
		firstFixRunnables.clear();
		for (Runnable runnable : waiting) {
			runnable.run();
		}
	}
}

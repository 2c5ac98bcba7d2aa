// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: called members only, no tiles.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

/** A list of items drawn with one marker; subclasses supply the items and call populate(). */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable marker;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	public final Item getItem(int position) {
		return createItem(position);
	}

	/** Items are drawn straight from createItem, so there is nothing to lay out. */
	protected final void populate() {
	}

	/** Draws the marker with its bottom centre on each item's point. */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		for (int i = 0; i < size(); i++) {
			Point p = mapView.toPixels(getItem(i).getPoint());
			// Sets the marker's bounds itself; Google Maps draws with the bounds the subclass gave
			// the marker.
			marker.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
			marker.draw(canvas);
		}
	}
}

/*
 * Stand-in for the Baidu map SDK (a renderer and map server, not rebuilt here): the layer that
 * marks the user's position with its marker.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
	public LocationData data;
	public Drawable marker;
	public boolean compass;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/**
	 * Only sets a flag; the SDK draws a compass.
	 */
	public void enableCompass() {
		compass = true;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (data == null || marker == null)
			return;
		Point p = mapView.toPixels((int) (data.latitude * 1E6), (int) (data.longitude * 1E6));
		int w = marker.getIntrinsicWidth() / 2, h = marker.getIntrinsicHeight() / 2;
		marker.setBounds(p.x - w, p.y - h, p.x + w, p.y + h);
		marker.draw(canvas);
	}
}

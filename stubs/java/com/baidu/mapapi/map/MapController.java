/*
 * Stand-in for the Baidu map SDK (a renderer and map server, not rebuilt here): keeps the centre
 * and zoom level of its MapView (public, for a test to read); moves are not animated.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	public GeoPoint center = new GeoPoint(0, 0);
	public int zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
		mapView.refresh();
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
		mapView.refresh();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}

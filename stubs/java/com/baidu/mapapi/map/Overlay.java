/*
 * Stand-in for the Baidu map SDK (a renderer and map server, not rebuilt here): a layer a MapView
 * keeps and draws over its background.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

	abstract void draw(Canvas canvas, MapView mapView);
}

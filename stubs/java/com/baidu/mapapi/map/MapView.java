/*
 * Stand-in for the Baidu map SDK's map view (a renderer and map server, not rebuilt here): a plain
 * view placed in layouts that keeps its centre and zoom (in its MapController) and its overlays,
 * draws a plain background with the overlays' markers, and lays its child views out at their geo
 * points. No tiles are fetched.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	public boolean zoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null)
			setBackgroundColor(0xFFE6E2D6);
		setWillNotDraw(false);
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * Does nothing here, whereas the SDK's view pauses and resumes its map rendering in onPause
	 * and onResume.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Only drops the overlays here; the SDK's destroy also frees its map engine.
	 */
	public void destroy() {
		overlays.clear();
	}

	/** a point's pixel on this view: 256 << zoom pixels round the world, the centre in the middle */
	Point toPixels(int latE6, int lonE6) {
		double scale = (256L << controller.zoom) / 360E6;
		GeoPoint c = controller.center;
		return new Point(getWidth() / 2 + (int) ((lonE6 - c.getLongitudeE6()) * scale),
				getHeight() / 2 - (int) ((latE6 - c.getLatitudeE6()) * scale));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Rect out = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			Point p = new Point(0, 0);
			int align = Gravity.TOP | Gravity.LEFT;
			if (lp instanceof LayoutParams && ((LayoutParams) lp).point != null) {
				GeoPoint g = ((LayoutParams) lp).point;
				p = toPixels(g.getLatitudeE6(), g.getLongitudeE6());
				align = ((LayoutParams) lp).align;
			}
			Gravity.apply(align, child.getMeasuredWidth(), child.getMeasuredHeight(), new Rect(p.x, p.y, p.x, p.y), out);
			child.layout(out.left, out.top, out.right, out.bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay o : overlays)
			o.draw(canvas, this);
	}

	/** a child view shown at a geo point, aligned to it by a Gravity */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
			this.align = align;
		}
	}
}

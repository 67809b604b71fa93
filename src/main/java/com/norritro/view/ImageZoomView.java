package com.norritro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 可缩放的大图: draws one bitmap fitted into the view and centred; two fingers zoom it between
 * 1x and 4x about the point between them. setImage(null) clears the picture.
 */
public class ImageZoomView extends View {

	private Bitmap mBitmap;
	private float mZoom = 1;
	private final Matrix mZoomMatrix = new Matrix();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final ScaleGestureDetector mScaleDetector;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = Math.max(1 / mZoom, Math.min(4 / mZoom, detector.getScaleFactor()));
				mZoom *= factor;
				mZoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				if (mZoom <= 1) {
					mZoomMatrix.reset();
				}
				invalidate();
				return true;
			}
		});
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		mZoom = 1;
		mZoomMatrix.reset();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// while two fingers zoom, the pager around must not take the gesture
		getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1);
		mScaleDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		canvas.save();
		canvas.concat(mZoomMatrix);
		canvas.translate((getWidth() - scale * mBitmap.getWidth()) / 2, (getHeight() - scale * mBitmap.getHeight()) / 2);
		canvas.scale(scale, scale);
		canvas.drawBitmap(mBitmap, 0, 0, mPaint);
		canvas.restore();
	}
}

package com.norritro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norritro.fireprotection.activity.R;

/**
 * 圆角图片: an ImageView whose picture is clipped to a rectangle with rounded corners of
 * roundWidth by roundHeight (5dp each unless set).
 */
public class RoundAngleImageView extends ImageView {

	private final float mRoundWidth, mRoundHeight;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float round = 5 * getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		mRoundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, round);
		mRoundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, round);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRoundWidth, mRoundHeight, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}

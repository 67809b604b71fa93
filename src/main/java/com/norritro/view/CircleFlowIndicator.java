package com.norritro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norritro.fireprotection.activity.R;

/**
 * 轮播图的圆点指示: one dot for each slide of the ViewFlow, the current slide's dot drawn over it
 * in the active colour and radius. The types are stroke (a ring) or fill (a solid dot); the dots
 * start at the left padding, or are centred.
 */
public class CircleFlowIndicator extends View {

	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius, mActiveRadius, mCircleSeparation;
	private final boolean mCentered;
	private int mCount, mCurrent;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		mActiveRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, mRadius);
		mCircleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 2 * mRadius + 6 * density);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		style(mActivePaint, a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_activeType, 1));
		style(mInactivePaint, a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0xFFFFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_inactiveType, 0));
		a.recycle();
	}

	// type 0 = stroke, 1 = fill (the enum of the attributes)
	private static void style(Paint paint, int color, int type) {
		paint.setColor(color);
		paint.setStyle(type == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
	}

	/** Called by the ViewFlow: count dots, the one at current active. */
	void show(int count, int current) {
		mCount = count;
		mCurrent = current;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float diameter = 2 * Math.max(mRadius, mActiveRadius);
		int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + diameter + Math.max(mCount - 1, 0) * mCircleSeparation);
		int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + diameter);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.max(mRadius, mActiveRadius);
		float left = mCentered ? (getWidth() - (mCount - 1) * mCircleSeparation) / 2 : getPaddingLeft() + r;
		float y = getPaddingTop() + r;
		for (int i = 0; i < mCount; i++) {
			canvas.drawCircle(left + i * mCircleSeparation, y, mRadius, mInactivePaint);
		}
		if (mCount > 0) {
			canvas.drawCircle(left + mCurrent * mCircleSeparation, y, mActiveRadius, mActivePaint);
		}
	}
}

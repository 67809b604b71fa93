package com.norritro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import com.norritro.fireprotection.activity.R;

/**
 * 轮播图: an endless horizontal pager. The views of the current position and its two neighbours
 * lie side by side, the current one in the middle. Positions count up from the selection without
 * end (the adapter's count is Integer.MAX_VALUE and its getView wraps them; getItem is never
 * called), so position 0 has no left neighbour. A swipe, or the auto-flow timer every time span,
 * moves one slide; each move tells the indicator and the switch listener. The side buffer is the
 * real number of slides: the indicator shows that many dots.
 */
public class ViewFlow extends ViewGroup {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	// the views of positions mCurrent - 1, mCurrent, mCurrent + 1 (none below 0)
	private View[] mSlots = new View[3];
	private int mCurrent;
	private int mSideBuffer;
	private CircleFlowIndicator mIndicator;
	private ViewSwitchListener mViewSwitchListener;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow, mOnlyOneView, mTouching, mDragging;
	private float mDownX, mDownY;
	private final int mTouchSlop;
	private final Scroller mScroller;

	private final Runnable mFlow = new Runnable() {
		@Override
		public void run() {
			if (!mTouching) {
				move(1);
			}
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mSlots = new View[3];
		setSelection(0);
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		switched(false);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		switched(false);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void setSelection(int position) {
		mCurrent = position;
		fill(0);
		switched(true);
	}

	/** 启动自动播放: moves one slide on every time span while the view is in a window. */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		removeCallbacks(mFlow);
		postDelayed(mFlow, mTimeSpan);
	}

	/** true: a single slide, so swiping does nothing. */
	public void setOnlyOneView(boolean onlyOneView) {
		mOnlyOneView = onlyOneView;
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mFlow);
	}

	/**
	 * Fills the slots for mCurrent. After a move by one (shift 1 on, -1 back) the views whose
	 * position stays are kept, and the view that dropped out is handed to the adapter as the
	 * convert view of the new neighbour; shift 0 rebinds every slot.
	 */
	private void fill(int shift) {
		View[] old = mSlots;
		View spare = shift > 0 ? old[0] : shift < 0 ? old[2] : null;
		mSlots = new View[3];
		removeAllViewsInLayout();
		for (int i = 0; i < 3; i++) {
			int position = mCurrent - 1 + i, from = i + shift;
			if (position < 0) {
				continue;
			}
			if (shift != 0 && from >= 0 && from < 3 && old[from] != null) {
				mSlots[i] = old[from];
			} else {
				mSlots[i] = mAdapter.getView(position, shift == 0 ? old[i] : spare, this);
			}
		}
		// the current slide is added first, so it is always child 0
		for (int i : new int[] { 1, 0, 2 }) {
			if (mSlots[i] != null) {
				addViewInLayout(mSlots[i], -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
			}
		}
		requestLayout();
		invalidate();
	}

	// one slide on (1) or back (-1): the switch happens at once, then the slide scrolls into place
	private void move(int shift) {
		int width = getWidth(), from = getScrollX() - shift * width;
		mCurrent += shift;
		fill(shift);
		scrollTo(from, 0);
		mScroller.startScroll(from, 0, width - from, 0);
		switched(true);
	}

	private void switched(boolean notify) {
		if (mIndicator != null) {
			mIndicator.show(mSideBuffer, mCurrent % mSideBuffer);
		}
		if (notify && mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(mSlots[1], mCurrent);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec), height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < 3; i++) {
			if (mSlots[i] != null) {
				mSlots[i].layout(i * width, 0, (i + 1) * width, b - t);
			}
		}
		if (mScroller.isFinished()) {
			scrollTo(width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/**
	 * A horizontal drag scrolls the slides (not left of position 0) and takes the gesture from the
	 * slide, which gets a cancel; on release a drag of a quarter width or more moves one slide.
	 * A tap goes on to the slide. The timer skips its move while a finger is down.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int dx = (int) (ev.getX() - mDownX), width = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouching = true;
			mScroller.abortAnimation();
			scrollTo(width, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && !mOnlyOneView && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(ev);
				ev.setAction(MotionEvent.ACTION_MOVE);
			}
			if (mDragging) {
				scrollTo(Math.max(mCurrent == 0 ? width : 0, Math.min(2 * width, width - dx)), 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			if (mDragging) {
				mDragging = false;
				if (dx <= -width / 4) {
					move(1);
				} else if (dx >= width / 4 && mCurrent > 0) {
					move(-1);
				} else {
					mScroller.startScroll(getScrollX(), 0, width - getScrollX(), 0);
					invalidate();
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}

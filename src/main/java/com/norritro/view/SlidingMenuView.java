package com.norritro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单: two screens side by side, scrolled horizontally. Child 0 is the left menu (as wide as
 * its layout says), child 1 the content (the full width). It starts on the content, screen 1;
 * snapToScreen scrolls to a screen, and getCurrentScreen tells the screen chosen last.
 */
public class SlidingMenuView extends ViewGroup {

	private final Scroller mScroller;
	private int mCurrentScreen = 1;

	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec);
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		if (mScroller.isFinished()) {
			scrollTo(getChildAt(mCurrentScreen).getLeft(), 0);
		}
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/**
	 * 滑动到指定屏: 0 the menu, 1 the content. The screen counts as current at once; the scroll
	 * then runs at one pixel a millisecond.
	 */
	public void snapToScreen(int whichScreen) {
		mCurrentScreen = whichScreen;
		int dx = getChildAt(whichScreen).getLeft() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}

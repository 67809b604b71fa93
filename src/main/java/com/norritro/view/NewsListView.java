package com.norritro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 新闻列表: a ListView as tall as all its rows, to sit inside a ScrollView (which then does the
 * scrolling). It adds no header rows, so click positions index the adapter's list directly.
 */
public class NewsListView extends ListView {

	public NewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

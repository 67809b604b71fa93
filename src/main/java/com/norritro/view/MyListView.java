package com.norritro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list that shows all its rows inside a scroll view: the same full-height list as NewsListView.
 */
public class MyListView extends NewsListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

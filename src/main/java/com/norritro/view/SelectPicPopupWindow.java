package com.norritro.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norritro.fireprotection.activity.R;

/**
 * 分享弹出框: the share sheet at the bottom of the screen. Its three items (tvShareWB_detail,
 * ivShareWX_detail, ivShareTWB_detail) call the listener given; a touch above the sheet
 * (pop_layout) closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		final View menuView = LayoutInflater.from(context).inflate(R.layout.fire_detail_popupwindow, null);
		menuView.findViewById(R.id.tvShareWB_detail).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.ivShareWX_detail).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.ivShareTWB_detail).setOnClickListener(itemsOnClick);
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// 半透明背景
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		menuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						&& event.getY() < menuView.findViewById(R.id.pop_layout).getTop()) {
					dismiss();
				}
				return true;
			}
		});
	}
}

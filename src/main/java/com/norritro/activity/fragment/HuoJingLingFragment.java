/*
 * Builds a screen with a title bar and two tappable rows, where each row either opens its own
 * screen or, for a user who is not logged in, sends them to the login screen first. onCreateView
 * inflates the layout, sizes the title bar and registers this fragment as the click listener for
 * the back button and both rows. onClick then sends all three taps through one switch.
 */
package com.norritro.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritro.activity.huojingling.RecordActivity;
import com.norritro.activity.huojingling.ReportActivity;
import com.norritro.activity.individualcenter.LoginActivity;
import com.norritro.core.BaseApplication;
import com.norritro.fireprotection.activity.MainActivity;
import com.norritro.fireprotection.activity.R;
import com.norritro.util.GlobalUtil;
import com.norritro.util.ScreenUtil;

/**
 * <pre>
 * title   : 火精灵
 * </pre>
 * 
 */
public class HuoJingLingFragment extends Fragment implements View.OnClickListener {
	/**
	 * Row containers looked up in onCreateView; they are kept only so this fragment can be their
	 * click listener.
	 */
	private LinearLayout mLiReport, mLiRecord;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fire_fragment_huojingling,
				null);
		RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.title_layout);// 标题布局
		layout.setBackgroundResource(R.drawable.home_title_bg);
		// The title bar's height comes from the screen width rather than from the layout XML, so
		// it scales with the device.
		setTitleHeight(layout);
		TextView mTitleView = (TextView) contentView.findViewById(R.id.title_tv);
		mTitleView.setText("除患火精灵");
		contentView.findViewById(R.id.back_btn).setOnClickListener(this);

		mLiReport = (LinearLayout) contentView
				.findViewById(R.id.liReport_huoJingLing);
		mLiRecord = (LinearLayout) contentView
				.findViewById(R.id.liRecord_huoJingLing);

		mLiReport.setOnClickListener(this);
		mLiRecord.setOnClickListener(this);

		return contentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liReport_huoJingLing:
			// The report and record rows use the same gate: opening the feature requires
			// BaseApplication.getIsLogin() to be true.
			if (BaseApplication.getIsLogin()) {
				Intent intent = new Intent(getActivity(), ReportActivity.class);
				startActivity(intent);
			} else {
				// Before falling back to LoginActivity, the static GlobalUtil.LoginToWhichActivity
				// is set, here to 4 and to 3 in the record branch, so the two rows leave different
				// values behind.
				GlobalUtil.LoginToWhichActivity = 4;
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.liRecord_huoJingLing:
			if (BaseApplication.getIsLogin()) {
				Intent intent = new Intent(getActivity(), RecordActivity.class);
				startActivity(intent);
			} else {
				GlobalUtil.LoginToWhichActivity = 3;
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.back_btn:
			// The back button toggles the static sliding menu in MainActivity: screen 1 snaps to
			// 0, and any other current screen snaps to 1.
			if (MainActivity.mSlidingMenuView.getCurrentScreen() == 1) {
				MainActivity.mSlidingMenuView.snapToScreen(0);
			} else {
				MainActivity.mSlidingMenuView.snapToScreen(1);
			}
			break;

		default:
			break;
		}
	}
	
	public void setTitleHeight(View v){
		int menuHeight = ScreenUtil.getScreenWidth(getActivity());// 屏幕宽度
		// Height is a quarter of the screen width; for example, a 720 px wide screen gives a 180
		// px title bar, with its width filling the parent.
		menuHeight = menuHeight / 4;
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, menuHeight));
	}

}

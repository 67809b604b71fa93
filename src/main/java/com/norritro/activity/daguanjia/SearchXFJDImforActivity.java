/*
 * Shows three menu entries for one unit id that arrives in the launching extras. Tapping an entry
 * opens SearchXFJDImforListActivity with that id, the entry's label as title, and a flag of 1, 2
 * or 3 that picks which list the next screen loads. onCreate sets the layout and title bar before
 * setView fills the title and reads dwid.
 */
package com.norritro.activity.daguanjia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritro.core.ActivityManager;
import com.norritro.fireprotection.activity.BaseActivity;
import com.norritro.fireprotection.activity.R;
import com.norritro.util.MessageUtil;
import com.norritro.util.StringUtil;

import net.tsz.afinal.annotation.view.ViewInject;

public class SearchXFJDImforActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(id = R.id.title_layout)
	RelativeLayout title_layout;
	@ViewInject(id = R.id.text1)
	TextView text1;
	@ViewInject(id = R.id.text2)
	TextView text2;
	@ViewInject(id = R.id.text3)
	TextView text3;
	@ViewInject(click = "onClick", id = R.id.ll1)
	LinearLayout ll1;
	@ViewInject(click = "onClick", id = R.id.ll2)
	LinearLayout ll2;
	@ViewInject(click = "onClick", id = R.id.ll3)
	LinearLayout ll3;
	@ViewInject(id = R.id.title_tv)
	TextView title_tv;
	@ViewInject(click = "onClick", id = R.id.back_btn)
	View back_btn;
	@ViewInject(click = "onClick", id = R.id.progress_bar_ll)
	LinearLayout progress_bar_ll;
	@ViewInject(id = R.id.progressbar_tv)
	TextView progressbar_tv;
	/**
	 * Stays empty when the incoming extras have no "dwid"; onClick then refuses to open any list.
	 */
	private String dwid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_xfjd_imfor_list_activity);
		title_layout.setBackgroundResource(R.drawable.login_title_bg);
		setTitleHeight(title_layout);
		setView();
	}
	private void setView() {
		title_tv.setText("消防大管家");
		// The default title is replaced only when the extras carry a "title" key.
		if (bundle.containsKey("title")) {
			title_tv.setText(bundle.getString("title"));
		}
		if (bundle.containsKey("dwid")) {
			dwid=bundle.getString("dwid");
		}
		// Logs the id at error level, so it shows up even with verbose logging filtered out.
		Log.e("dwid",dwid );
		
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		String title ="";
		switch (v.getId()) {
		// Each of the three cases writes into the inherited bundle rather than a fresh one. The
		// next screen therefore receives whatever extras this screen got, with dwid, title and
		// flag overwritten. The flag matches the row: ll1 sends 1, ll2 sends 2, ll3 sends 3.
		case R.id.ll1:
			title = text1.getText().toString().trim();
			// An empty id shows an error alert instead of starting the list screen.
			if (StringUtil.isNotEmpty(dwid)) {
				intent = new Intent(mActivity, SearchXFJDImforListActivity.class);
				bundle.putString("dwid", dwid);
				bundle.putString("title", title);
				bundle.putInt("flag", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				MessageUtil.alertMessage(mContext, "信息有误,操作失败");
			}
			break;
		case R.id.ll2:
			title = text2.getText().toString().trim();
			if (StringUtil.isNotEmpty(dwid)) {
				intent = new Intent(mActivity, SearchXFJDImforListActivity.class);
				bundle.putString("dwid", dwid);
				bundle.putString("title", title);
				bundle.putInt("flag", 2);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				MessageUtil.alertMessage(mContext, "信息有误,操作失败");
			}
			break;
		case R.id.ll3:
			title = text3.getText().toString().trim();
			if (StringUtil.isNotEmpty(dwid)) {
				intent = new Intent(mActivity, SearchXFJDImforListActivity.class);
				bundle.putString("dwid", dwid);
				bundle.putString("title", title);
				bundle.putInt("flag", 3);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				MessageUtil.alertMessage(mContext, "信息有误,操作失败");
			}
			break;
		// Closes this screen through the shared ActivityManager rather than calling finish()
		// directly.
		case R.id.back_btn:
			ActivityManager.getScreenManager().exitActivity(mActivity);
			break;

		default:
			break;
		}
	}
}

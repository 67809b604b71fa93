/*
 * Shows a page with a title bar and an embedded WebView. The title starts as a fixed text and is
 * replaced by the bundle's "title" when present, while "dwid" is read from the bundle and only
 * logged. setView, called once from onCreate, configures the WebView, loads content into it and
 * then hides it.
 */
package com.norritro.activity.daguanjia;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritro.core.ActivityManager;
import com.norritro.fireprotection.activity.BaseActivity;
import com.norritro.fireprotection.activity.R;

import net.tsz.afinal.annotation.view.ViewInject;

public class SearchAQSSImforActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(id = R.id.webview)
	WebView webview;

	@ViewInject(click = "onClick", id = R.id.progress_bar_ll)
	LinearLayout progress_bar_ll;
	@ViewInject(id = R.id.progressbar_tv)
	TextView progressbar_tv;

	@ViewInject(click = "onClick", id = R.id.back_btn)
	View back_btn;
	@ViewInject(id = R.id.title_tv)
	TextView title_tv;
	@ViewInject(id = R.id.title_layout)
	RelativeLayout title_layout;

	private String dwid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_aqss_imfor_activity);
		title_layout.setBackgroundResource(R.drawable.login_title_bg);
		setTitleHeight(title_layout);
		setView();
	}

	private void setView() {
		title_tv.setText("消防大管家");
		if (bundle.containsKey("title")) {
			title_tv.setText(bundle.getString("title"));
		}
		if (bundle.containsKey("dwid")) {
			dwid = bundle.getString("dwid");
		}

		// These settings apply to everything loaded below: JavaScript on, UTF-8 as default
		// encoding and single-column layout.
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Loads the placeholder text resource as HTML; the loadUrl call right after starts a
		// navigation that replaces it.
		webview.loadDataWithBaseURL("http://203.0.113.10:8080", getString(R.string.no_particular_content),
				"text/html", "UTF-8", null);
		webview.loadUrl("http://pic5.nipic.com/20091229/4045603_120013087744_2.jpg");
		Log.e("dwid", dwid);
		// Hidden after both loads, so neither is on screen once onCreate returns.
		webview.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			ActivityManager.getScreenManager().exitActivity(mActivity);
			break;
		}
	}

}

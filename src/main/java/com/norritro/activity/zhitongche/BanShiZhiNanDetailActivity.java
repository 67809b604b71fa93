/*
 * Shows one item of the service guide: the title passed in the launching intent appears at once,
 * and the web view shows a placeholder page. If a contentId extra is present, getData fetches the
 * item and replaces both the title and the HTML body; without it, only an error alert is shown and
 * no request is made. The progress overlay is shown in the request's onStart and hidden on each
 * success and failure path. The back button closes the screen through the shared activity manager.
 */
package com.norritro.activity.zhitongche;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritro.core.ActivityManager;
import com.norritro.fireprotection.activity.BaseActivity;
import com.norritro.fireprotection.activity.R;
import com.norritro.util.LocationUtil;
import com.norritro.util.MessageUtil;
import com.norritro.util.StringUtil;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：办事直通车办事指南详情
 */
public class BanShiZhiNanDetailActivity extends BaseActivity {
	@ViewInject(id = R.id.title_tv)
	TextView title_tv;
	@ViewInject(id = R.id.banshizhinanDetail_tvTitle)
	TextView mTvTitle;
	@ViewInject(id = R.id.comtentWV)
	WebView comtentWV;

	/**
	 * The click attribute binds taps on this view to the method named onClick, so renaming onClick
	 * disconnects the back button.
	 */
	@ViewInject(click = "onClick",id = R.id.back_btn)
	View back_btn;

	/**
	 * Taps here are also routed to onClick, but onClick has no case for this id, so they do
	 * nothing.
	 */
	@ViewInject(click = "onClick", id = R.id.progress_bar_ll)
	LinearLayout progress_bar_ll;
	@ViewInject(id = R.id.progressbar_tv)
	TextView progressbar_tv;
	@ViewInject(id = R.id.title_layout)
	RelativeLayout title_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fire_activity_banshizhinan_detail);
		title_tv.setText("办事直通车");
		Intent intent = getIntent();
		mTvTitle.setText(intent.getStringExtra("title"));
		title_layout.setBackgroundResource(R.drawable.login_title_bg);
		setTitleHeight(title_layout);
		WebSettings wset = comtentWV.getSettings();
		// JavaScript is enabled so that scripts inside the fetched HTML body can run.
		wset.setJavaScriptEnabled(true);
		wset.setLightTouchEnabled(true);// 激活元素
		wset.setDefaultTextEncodingName("UTF-8");
		wset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// This placeholder stays visible whenever the request fails or returns an empty data
		// array. The base URL lets relative links in the content resolve against the server host.
		comtentWV.loadDataWithBaseURL("http://203.0.113.10:8080", getString(R.string.no_particular_content), "text/html", "UTF-8", null);
		if (intent.hasExtra("contentId")) {
			getData(intent.getStringExtra("contentId"));
		} else {
			MessageUtil.alertMessage(mContext, "信息有误,数据加载失败！");
		}
	}

	private void getData(String contentId) {
		// When the connectivity check reports NONE, no request is sent and the placeholder page
		// stays.
		if (LocationUtil.checkNetWork(mContext).equals("NONE")) {
			MessageUtil.alertMessage(mContext, R.string.sys_network_error); 
		} else {
			AjaxParams params = new AjaxParams(); 
			params.put("contentId", contentId);
			finalHttp.get("http://203.0.113.10:8080/bsztc/bszn/detail.jsonx", params,
					new AjaxCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							progressbar_tv.setText(R.string.fire_loading);
							progress_bar_ll.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							progress_bar_ll.setVisibility(View.GONE);
							// Connectivity is checked again so the alert can tell a lost
							// connection apart from a server or transport error.
							if ("NONE".equals(LocationUtil.checkNetWork(mContext))) {
								MessageUtil
										.alertMessage(
												mContext,
												mActivity
														.getString(R.string.sys_network_error));
							} else {
								MessageUtil
										.alertMessage(
												mContext,
												mActivity
														.getString(R.string.fire_getdata_erro));
							}
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							if (StringUtil.isNotEmpty(t)) {
								try {
									JSONObject jsonObject = new JSONObject(t);
									// getString throws if status is missing, which lands in the
									// catch below and shows the generic load error. Only "0"
									// counts as success.
									if ("0".equals(jsonObject.getString("status"))) {
										JSONArray array = jsonObject.getJSONArray("data");
										// Only the first element of data is used. An empty array
										// keeps the intent title and the placeholder page without
										// showing any alert.
										if (array!= null && array.length() > 0) {
												JSONObject o = array.getJSONObject(0);
												mTvTitle.setText(o.getString("标题"));
												comtentWV.loadDataWithBaseURL("http://203.0.113.10:8080",
														o.getString("详细内容"),"text/html", "UTF-8", null);
											} 
										progress_bar_ll.setVisibility(View.GONE);
									} else {
										// optString yields an empty string when msg is absent,
										// which selects the fixed failure text instead.
										String msgerror = jsonObject
												.optString("msg");
										if (StringUtil.isNotEmpty(msgerror)) {
											MessageUtil.alertMessage(mContext,msgerror);
										} else {
											MessageUtil.alertMessage(mContext,
													"数据获取失败！");
										}
									}
									progress_bar_ll.setVisibility(View.GONE);
								} catch (JSONException e1) {
									e1.printStackTrace();
									MessageUtil.alertMessage(mContext, mActivity
											.getString(R.string.fire_getdata_erro));
								}
								progress_bar_ll.setVisibility(View.GONE);
							} else {
								MessageUtil.alertMessage(mContext, "获取信息失败！");
								progress_bar_ll.setVisibility(View.GONE);
							}
							progress_bar_ll.setVisibility(View.GONE);
						}
					});
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			ActivityManager.getScreenManager().exitActivity(mActivity);
			break;
		}

	}
}

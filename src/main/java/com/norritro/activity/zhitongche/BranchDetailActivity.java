/*
 * Shows the text of one tiao chosen in LawDetailActivity, whose id and titles arrive in the
 * inherited bundle under the keys "tiaoId", "tiaoName" and "zhangName". onCreate sets up the title
 * bar and the WebView with placeholder HTML, then getData requests the detail for that id. A
 * response with status "0" swaps its "txt" HTML into the WebView. The progress bar appears in
 * onStart and is hidden in both the failure and the success callbacks.
 */
package com.norritro.activity.zhitongche;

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
import com.norritro.util.LocationUtil;
import com.norritro.util.MessageUtil;
import com.norritro.util.StringUtil;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 办事直通车
 * @description：内容详细页面
 *
 */
public class BranchDetailActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(id = R.id.lawDetail_tvTitle)
	TextView mTvTitle;
	
	@ViewInject(id = R.id.webview)
	WebView webview;
	
	@ViewInject(id = R.id.title_layout)
	RelativeLayout title_layout;
	@ViewInject(id = R.id.title_tv)
	TextView title_tv;
	@ViewInject(id = R.id.progress_bar_ll, click = "onClick")
	LinearLayout progress_bar_ll;
	@ViewInject(id = R.id.progressbar_tv)
	TextView progressbar_tv;
	@ViewInject(click = "onClick", id = R.id.back_btn)
	View back_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fire_activity_branch_detail);
		title_tv.setText("办事直通车");
		title_layout.setBackgroundResource(R.drawable.login_title_bg);
		this.setTitleHeight(title_layout);
		WebSettings webSettings = webview.getSettings();   
		webSettings.setJavaScriptEnabled(true);   
		webSettings.setLightTouchEnabled(true);   
		webSettings.setDefaultTextEncodingName("UTF-8");  
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		// This placeholder stays visible if no request runs, if the request fails, or if "txt"
		// comes back empty.
		webview.loadDataWithBaseURL("http://203.0.113.10:8080", getString(R.string.no_particular_content), "text/html", "UTF-8", null);  
		
		// The heading is set only when both names are present, joined by one space; for example,
		// zhangName "A" and tiaoName "B" give "A B".
		if (bundle.containsKey("tiaoName") && bundle.containsKey("zhangName")) {
			mTvTitle.setText(bundle.getString("zhangName") + " " + bundle.getString("tiaoName"));
		}
		
		// Without "tiaoId" no request is sent and only the placeholder is shown.
		if (bundle.containsKey("tiaoId")) {
			getData(bundle.getString("tiaoId"));
		}
	}
	

	/**
	 * 获得接口数据
	 */
	private void getData(String tiaoId) {
		// With no network the request is skipped entirely, so onStart never runs and the progress
		// bar never appears.
		if (LocationUtil.checkNetWork(mContext).equals("NONE")) {
			MessageUtil.alertMessage(mContext, R.string.sys_network_error);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("contentId", tiaoId);
			finalHttp.get("http://203.0.113.10:8080/fgcx/bmlb/detail.jsonx", params,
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
							// The network is checked again here so the alert can tell a lost
							// connection apart from any other request error.
							if ("NONE".equals(LocationUtil
									.checkNetWork(mContext))) {
								MessageUtil.alertMessage(mContext, mActivity
										.getString(R.string.sys_network_error));
							} else {
								MessageUtil.alertMessage(mContext, mActivity
										.getString(R.string.fire_getdata_erro));
							}
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Log.i("law",t);
							// An empty body gets its own alert, separate from the parse-error
							// alert in the catch below.
							if (StringUtil.isNotEmpty(t)) {
								
								try {
									JSONObject jsonObject=new JSONObject(t);
									// Only status "0" loads content; any other status shows the
									// server's "msg", or a fixed text when optString returns ""
									// for a missing key.
									if("0".equals(jsonObject.getString("status"))){
										
										// getString throws when "txt" is absent, which lands in
										// the catch below and shows the generic data error.
										if(StringUtil.isNotEmpty(jsonObject.getString("txt"))){
											webview.loadDataWithBaseURL("http://203.0.113.10:8080", jsonObject.getString("txt"), "text/html", "UTF-8", null);   
										}
										progress_bar_ll.setVisibility(View.GONE);
									}else{
										String msgerror=jsonObject.optString("msg");
										if(StringUtil.isNotEmpty(msgerror)){
											MessageUtil.alertMessage(mContext, msgerror);
										}else{
											MessageUtil.alertMessage(mContext, "数据获取失败！");
										}
									}
									progress_bar_ll.setVisibility(View.GONE);
								} catch (JSONException e) {
									e.printStackTrace();
									MessageUtil.alertMessage(mContext, mActivity
											.getString(R.string.fire_getdata_erro));
								}
								progress_bar_ll.setVisibility(View.GONE);
							} else {
								MessageUtil
										.alertMessage(mContext, "获取信息失败！");
								progress_bar_ll.setVisibility(View.GONE);
							}
							progress_bar_ll.setVisibility(View.GONE);
						}
					});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			ActivityManager.getScreenManager().exitActivity(mActivity);
			break;
		default:
			break;
		}
	}
}

/*
 * Lists the zhang entries of one item and the tiao entries under the chosen zhang, and lets the
 * user open one tiao in BranchDetailActivity. init reads "lawId", "type" and "title" from the
 * inherited bundle, prepares the WebView and calls getFirstData. getFirstData fetches the item,
 * shows its "description" HTML and fills mList. The initial load and the two list click listeners
 * all write the shared fields tiaoId, tiaoName and zhangName. Choosing a zhang points the second
 * list at that entry's tiaoList and preselects its first row. onClick on the ok image forwards
 * whichever selection was made last.
 */
package com.norritro.activity.zhitongche;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritro.adapter.LawDetailAdapter;
import com.norritro.core.ActivityManager;
import com.norritro.entity.LawTiaoEntity;
import com.norritro.fireprotection.activity.BaseActivity;
import com.norritro.fireprotection.activity.R;
import com.norritro.util.LocationUtil;
import com.norritro.util.MessageUtil;
import com.norritro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 办事直通车
 * @description：内容详细页面
 *
 */
public class LawDetailActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(click = "onClick", id = R.id.lawDetail_ivOk)
	ImageView mIvOk;
	
	@ViewInject(id = R.id.lawDetail_tvTitle)
	TextView mTvTitle;
	
	@ViewInject(id = R.id.webview)
	WebView webview;
	
	@ViewInject(id = R.id.lawDetail_lv1)
	ListView mListView1;
	
	@ViewInject(id = R.id.lawDetail_lv2)
	ListView mListView2;
	
	/**
	 * adapter1 lists the zhang entries; adapter2 is refilled with the tiaoList of whichever zhang
	 * is selected.
	 */
	private LawDetailAdapter adapter1, adapter2;
	/**
	 * Filled by getFirstData with one entity per zhang, each carrying its own list of tiao
	 * entities.
	 */
	private List<LawTiaoEntity> mList;
	
	/**
	 * These are fallback values, used when the bundle lacks "lawId" or "type".
	 */
	private String contentId = "2473";
	private String type = "fl";
	/**
	 * Holds the current selection sent to BranchDetailActivity; an empty tiaoId makes the ok image
	 * show an alert instead of opening the detail.
	 */
	private String tiaoId = "";
	private String zhangName = "";
	private String tiaoName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fire_activity_lawdetail);
		init();
	}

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
	/**
	 * 初始化
	 */
	private void init() {
		title_tv.setText("办事直通车");
		title_layout.setBackgroundResource(R.drawable.login_title_bg);
		this.setTitleHeight(title_layout);
		adapter1 = new LawDetailAdapter(mActivity);
		adapter2 = new LawDetailAdapter(mActivity);
		mList = new ArrayList<LawTiaoEntity>();
		
		// Choosing a zhang that has tiao entries also selects its first tiao, so tiaoId and
		// tiaoName then point at that row.
		mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter1.setSelectedId(position);
				zhangName = adapter1.getItem(position).getLawTitle();
				// Invalidating the data set redraws the list so the highlight moves to the clicked
				// row.
				adapter1.notifyDataSetInvalidated();
				if(adapter1.getItem(position)!=null){
					if (adapter1.getItem(position).getTiaoList() != null
							&& adapter1.getItem(position).getTiaoList().size() > 0) {
						adapter2.setList(adapter1.getItem(position)
								.getTiaoList());
						adapter2.setSelectedId(0);
						mListView2.setAdapter(adapter2);
						tiaoId = adapter2.getItem(0).getLawId();
						tiaoName = adapter2.getItem(0).getLawTitle();
					} else {
						// A null or empty tiaoList leaves the second list empty and clears tiaoId,
						// so the ok image then refuses to open the detail.
						adapter2.setList(adapter1.getItem(position)
								.getTiaoList());
						mListView2.setAdapter(adapter2);
						tiaoId = "";
					}
				}
			}
		});
		
		// Picking a tiao only updates the selection; the detail opens later, from the ok image.
		mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter2.setSelectedId(position);
				adapter2.notifyDataSetInvalidated();
				tiaoId = adapter2.getItem(position).getLawId();
				tiaoName = adapter2.getItem(position).getLawTitle();
			}
		});
		
		
		// Bundle values override the defaults; for example, with no "type" key the request keeps
		// using "fl".
		if (bundle.containsKey("lawId")) {
			contentId = bundle.getString("lawId");
		}
		if (bundle.containsKey("type")) {
			type = bundle.getString("type");
		}
		if (bundle.containsKey("title")) {
			String title = bundle.getString("title");
			mTvTitle.setText(title);
		}
		WebSettings webSettings = webview.getSettings();   
		webSettings.setJavaScriptEnabled(true);   
		webSettings.setLightTouchEnabled(true);   
		webSettings.setDefaultTextEncodingName("UTF-8");  
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		// This placeholder stays visible until a non-empty "description" arrives.
		webview.loadDataWithBaseURL("http://203.0.113.10:8080", getString(R.string.no_particular_content), "text/html", "UTF-8", null);  
		
		getFirstData(contentId, type);
	}
	
	
	/**
	 * 获得接口数据
	 */
	private void getFirstData(String contentId, String type) {
		if (LocationUtil.checkNetWork(mContext).equals("NONE")) {
			MessageUtil.alertMessage(mContext, R.string.sys_network_error);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("contentId", contentId);
			// The type builds both parameter values sent to the server; for example, "fl" yields
			// typez "flzhang" and typet "fltiao".
			params.put("typez", type + "zhang");
			params.put("typet", type + "tiao");
			finalHttp.get("http://203.0.113.10:8080/fgcx/bmlb/view.jsonx", params,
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
							if (StringUtil.isNotEmpty(t)) {
								
								try {
									JSONObject jsonObject=new JSONObject(t);
									// Only status "0" parses the lists; any other status shows the
									// server's "msg" or a fixed fallback text.
									if("0".equals(jsonObject.getString("status"))){
										
										if(StringUtil.isNotEmpty(jsonObject.getString("description"))){
											webview.loadDataWithBaseURL("http://203.0.113.10:8080", jsonObject.getString("description"), "text/html", "UTF-8", null);   
										}
										
										// getJSONArray and getString throw when a key is missing.
										// A missing "zhang", "tiao", "id", "title", "tiao_id" or
										// "tiao_title" therefore ends in the catch with the
										// generic data error. Entities added before the failure
										// stay in mList, but the lists are not bound.
										JSONArray zhangArray=jsonObject.getJSONArray("zhang");
										if(zhangArray!=null&&zhangArray.length()>0){
											for (int j = 0; j < zhangArray.length(); j++) {
												JSONObject object=zhangArray.getJSONObject(j);
												LawTiaoEntity entity=new LawTiaoEntity();
												entity.setLawId(object.getString("id"));
												entity.setLawTitle(object.getString("title"));
												JSONArray tiaoArray=object.getJSONArray("tiao");
												List<LawTiaoEntity> tiaoList=new ArrayList<LawTiaoEntity>();
												// A zhang with an empty "tiao" array still gets an
												// empty, non-null tiaoList.
												if(tiaoArray!=null&&tiaoArray.length()>0){
													for (int i = 0; i < tiaoArray.length(); i++) {
														JSONObject tiaoOb=tiaoArray.getJSONObject(i);
														LawTiaoEntity tiaoEntity=new LawTiaoEntity();
														tiaoEntity.setLawId(tiaoOb.getString("tiao_id"));
														tiaoEntity.setLawTitle(tiaoOb.getString("tiao_title"));
														tiaoList.add(tiaoEntity);
													}
												}
												entity.setTiaoList(tiaoList);
												mList.add(entity);
											}
											
											// After parsing, the first zhang is preselected, plus
											// its first tiao if it has any. This matches what a
											// click on the first row of each list would set.
											adapter1.setList(mList);
											adapter1.setSelectedId(0);
											zhangName = adapter1.getItem(0).getLawTitle();
											mListView1.setAdapter(adapter1);
											// If the first zhang has no tiao entries, the second
											// list is left unbound and tiaoId keeps its earlier
											// value.
											if (adapter1.getItem(0) != null && adapter1.getItem(0).getTiaoList() != null
													&& adapter1.getItem(0).getTiaoList().size() > 0) {
												adapter2.setList(adapter1.getItem(0).getTiaoList());
												adapter2.setSelectedId(0);
												tiaoId = adapter2.getItem(0).getLawId();
												tiaoName = adapter2.getItem(0).getLawTitle();
												mListView2.setAdapter(adapter2);
											}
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
		case R.id.lawDetail_ivOk:
			Log.e("tiaoId", tiaoId);
			// tiaoId is empty when nothing has been selected yet or the chosen zhang had no tiao
			// entries.
			if (StringUtil.isNotEmpty(tiaoId)) {
				Intent intent = new Intent(mContext, BranchDetailActivity.class);
				// These are the keys BranchDetailActivity reads. They are written into the same
				// bundle this screen read its own extras from, so "lawId", "type" and "title"
				// travel along too when present.
				bundle.putString("tiaoId", tiaoId);
				bundle.putString("tiaoName", tiaoName);
				bundle.putString("zhangName", zhangName);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				MessageUtil.alertMessage(mContext, "不能查询该内容！");
			}
			break;
		case R.id.back_btn:
			ActivityManager.getScreenManager().exitActivity(mActivity);
			break;
		default:
			break;
		}
	}
}

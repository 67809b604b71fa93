/*
 * Shows the results of a keyword search as a paged, pull-to-refresh list. onCreate reads the
 * keyword, project type and industry flag from the bundle, sets up the refresh view and makes the
 * first getData request. The footer and header listeners set pull_action (and, for the footer,
 * page) and then call getData again. The callback in getData turns the JSON reply into
 * ProjectEntity objects, then replaces, appends to or prepends to the adapter's data, using
 * pull_action as it is when the reply arrives.
 */
package com.norritro.activity.zhitongche;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritro.adapter.ProjectImforListAdapter;
import com.norritro.core.ActivityManager;
import com.norritro.entity.ProjectEntity;
import com.norritro.fireprotection.activity.BaseActivity;
import com.norritro.fireprotection.activity.R;
import com.norritro.util.LocationUtil;
import com.norritro.util.MessageUtil;
import com.norritro.util.StringUtil;
import com.norritro.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 办事直通车搜索结果列表
 */
public class ZhiTongCheSearchImforListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	@ViewInject(click = "onClick", id = R.id.back_btn)
	View back_btn;
	@ViewInject(id = R.id.title_layout)
	RelativeLayout title_layout;
	@ViewInject(id = R.id.title_tv)
	TextView title_tv;
	@ViewInject(id = R.id.count_Title)
	TextView count_Title;
	@ViewInject(id = R.id.listview, itemClick = "itemClick")
	ListView listview;
	// 提示信息进度条gone/visible
	@ViewInject(id = R.id.progressbar_tv)
	TextView progressbar_tv;
	@ViewInject(click = "onClick", id = R.id.progress_bar_ll)
	LinearLayout progress_bar_ll;

	// 项目信息自定义listview
	@ViewInject(id = R.id.refresh_view)
	PullToRefreshView refreshView;
	// 当前列表适配器
	private ProjectImforListAdapter adapter;

	/**
	 * pull_action is never set back to 0, so the first-load branch in onSuccess runs only for the
	 * request made from onCreate.
	 */
	private int pull_action = 0; // 标识上下拉：-1下拉，0首次加载，1上拉
	/**
	 * page is raised before each footer request and lowered again when that request fails or its
	 * JSON cannot be parsed. Example: after two good pulls page is 3; a third pull raises it to 4,
	 * fails, and leaves it at 3 for the retry.
	 */
	private int page = 1;// 分页用
	/**
	 * Sent as the pageSize query parameter, so the server returns at most this many records per
	 * request.
	 */
	private int rows = 5;// 每页显示的条数
	// 搜索关键字
	private String key = "";
	private String type = "";// 工程类型
	/** 标识不同行业，传给适配器区分列表显示 */
	private int flag = 0;
	// 数据集合
	private List<ProjectEntity> mList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ztc_search_imfor_list_activity);
		// 设置标题
		title_tv.setText("办事直通车");
		title_layout.setBackgroundResource(R.drawable.login_title_bg);
		setTitleHeight(title_layout);
		// Only the footer (pull-up) gesture is enabled, but both listeners are registered. The
		// casts succeed because mActivity must implement both interfaces, as this class does.
		refreshView.setHeadRefresh(false);
		refreshView.setFooterRefresh(true);
		refreshView.setOnFooterRefreshListener((PullToRefreshView.OnFooterRefreshListener) mActivity);
		refreshView.setOnHeaderRefreshListener((PullToRefreshView.OnHeaderRefreshListener) mActivity);

		adapter = new ProjectImforListAdapter(mActivity);
		mList = new ArrayList<ProjectEntity>();
		// Each extra is optional, and a missing one keeps its default. A missing or empty key
		// makes getData show an alert and close the screen without a request.
		if (bundle.containsKey("key")) {
			key = bundle.getString("key");
		}
		if (bundle.containsKey("type")) {
			this.type = bundle.getString("type");
		}
		if (bundle.containsKey("flag")) {
			this.flag = bundle.getInt("flag");
		}
		adapter.settype(this.flag);
		getData(this.key);
	}

	/**
	 * Bound through the ViewInject click attribute. Tapping the loading overlay hides it without
	 * cancelling the request.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.progress_bar_ll:
			progress_bar_ll.setVisibility(View.GONE);
			break;
		case R.id.back_btn:
			ActivityManager.getScreenManager().exitActivity(mActivity);
			break;

		default:
			break;
		}
	}

	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private void getData(String key) {
		// The check runs before any request is built, so an empty keyword never reaches the
		// server.
		if (StringUtil.isEmpty(key)) {
			MessageUtil.alertMessage(this.mContext, "输入查询内容为空！");
			ActivityManager.getScreenManager().exitActivity(mActivity);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("gcmc", key);
			params.put("gglx", this.type);
			params.put("pageSize", rows + "");
			// A header refresh always asks for the first page, whatever page holds. Every other
			// request uses page.
			if (pull_action == -1) {
				params.put("pageNo", "1");
			} else {
				params.put("pageNo", page + "");
			}
			// 当前项目信息列表
			finalHttp.get("http://203.0.113.10:8080/app/bsztcAllListAct/listbsztc.jspx", params, new AjaxCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					progressbar_tv.setText(R.string.fire_loading);
					progress_bar_ll.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					progress_bar_ll.setVisibility(View.GONE);
					refreshView.onHeaderRefreshComplete();
					refreshView.onFooterRefreshComplete();
					// Undoes the increment made in onFooterRefresh, so the next pull asks for the
					// same page again.
					if (pull_action == 1) {
						page--;
					}
					// A "NONE" result from checkNetWork is shown as a network error. Any other
					// failure is shown as a data error.
					if ("NONE".equals(LocationUtil.checkNetWork(mContext))) {
						MessageUtil
								.alertMessage(mContext, mActivity.getString(R.string.sys_network_error));
					} else {
						MessageUtil
								.alertMessage(mContext, mActivity.getString(R.string.fire_getdata_erro));
					}
				}

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					Log.i("getListData：", result);
					List<ProjectEntity> listTemp = null;
					if (StringUtil.isNotEmpty(result)) {
						listTemp = new ArrayList<ProjectEntity>();
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A status of "0" means success. Any other status shows the server's
							// msg, or a fixed text when msg is empty.
							if ("0".equals(jsonObject.getString("status"))) {
								JSONArray array = jsonObject.getJSONArray("data");
								if (array != null && array.length() > 0) {
									int len = array.length();
									for (int i = 0; i < len; i++) {
										JSONObject obj = array.getJSONObject(i);
										ProjectEntity entity = new ProjectEntity();
										// getString throws when a field is missing, and the catch
										// below then drops the whole page. id uses optString, so a
										// record without it is still kept.
										entity.setBeiNum(obj.getString("WWBH"));
										// 获取项目id
										entity.setProId(obj.optString("id"));
										entity.setProAddress(obj.getString("GCDZ"));
										entity.setProCompName(obj.getString("JSDW"));
										entity.setProName(obj.getString("GCMC"));
										entity.setProTime(obj.getString("BJSJ"));
										entity.setProResult(obj.getString("CLZT"));
										listTemp.add(entity);
									}
									switch (pull_action) {
									case 1:
										Log.i("bluebox", "上拉加载更多");
										// New records are filtered with List.contains, which
										// relies on ProjectEntity equality. Example: mList holds A
										// and B and the page returns B and C, so only C is added.
										// If mList is empty, nothing is added and only the refresh
										// indicators are closed.
										if (ZhiTongCheSearchImforListActivity.this.mList != null && mList.size() > 0) {
											if (listTemp != null && listTemp.size() > 0) {
												int size = listTemp.size();
												List<ProjectEntity> listNewAdd = new ArrayList<ProjectEntity>();
												for (int i = 0; i < size; i++) {
													if (!mList.contains(listTemp.get(i))) {
														listNewAdd.add(listTemp.get(i));
													}
												}
												// When every record is a duplicate, the no-data
												// alert is shown and an empty list is still passed
												// to the adapter.
												if (listNewAdd.size() <= 0) {
													MessageUtil.alertMessage(mContext,
															mActivity.getString(R.string.fire_no_data2));
												}
												adapter.AddMoreData(listNewAdd);
											} else {
												MessageUtil.alertMessage(mContext,
														mActivity.getString(R.string.fire_no_data2));
											}
										}
										refreshView.onHeaderRefreshComplete();
										refreshView.onFooterRefreshComplete();
										break;
									case -1:
										Log.i("bluebox", "下拉刷新");
										if (mList != null && mList.size() > 0) {
											if (listTemp != null && listTemp.size() > 0) {
												int size = listTemp.size();
												List<ProjectEntity> listNewAdd = new ArrayList<ProjectEntity>();
												for (int i = 0; i < size; i++) {
													if (!mList.contains(listTemp.get(i))) {
														listNewAdd.add(listTemp.get(i));
													} else {
														Log.i("bluebox", "exits");
													}
												}
												if (listNewAdd.size() <= 0) {
													MessageUtil.alertMessage(mContext,
															mActivity.getString(R.string.fire_no_data2));
												}
												// New records are put in through InsertData, and the
												// list is then redrawn explicitly.
												adapter.InsertData(listNewAdd);
												adapter.notifyDataSetChanged();
											}
										}
										refreshView.onHeaderRefreshComplete();
										refreshView.onFooterRefreshComplete();
										break;
									case 0:
										Log.i("bluebox", "首次加载");
										// The first load replaces any earlier contents. An empty
										// page returns early, so the count title is not set.
										mList.clear();
										refreshView.setVisibility(View.VISIBLE);
										if (listTemp.size() == 0) {
											MessageUtil.alertMessage(mContext,
													mActivity.getString(R.string.fire_no_data2));
											refreshView.onHeaderRefreshComplete();
											refreshView.onFooterRefreshComplete();
											return;
										}
										mList.addAll(listTemp);
										// The adapter is attached to the ListView only on the
										// first load. Later pulls change the adapter's data in
										// place.
										adapter.setList(mList);
										listview.setAdapter(adapter);
										break;
									default:
										break;
									}

								} else {
									// Reached when status is "0" but data is empty. Whatever the
									// list already shows is kept.
									MessageUtil.alertMessage(mContext, R.string.fire_no_data2);
									refreshView.onHeaderRefreshComplete();
									refreshView.onFooterRefreshComplete();
								}
								// 显示搜索结果条数
								count_Title.setText("共搜索到" + mList.size() + "条相关信息");
								progress_bar_ll.setVisibility(View.GONE);

							} else {
								String msgerror = jsonObject.optString("msg");
								if (StringUtil.isNotEmpty(msgerror)) {
									MessageUtil.alertMessage(mContext, msgerror);
								} else {
									MessageUtil.alertMessage(mContext, "数据获取失败！");
								}
								refreshView.onHeaderRefreshComplete();
								refreshView.onFooterRefreshComplete();
							}
							progress_bar_ll.setVisibility(View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
							refreshView.onHeaderRefreshComplete();
							refreshView.onFooterRefreshComplete();
							if (pull_action == 1) {
								page--;
							}
							MessageUtil.alertMessage(mContext, mActivity.getString(R.string.fire_getdata_erro));
						}
						progress_bar_ll.setVisibility(View.GONE);
					} else {
						refreshView.onHeaderRefreshComplete();
						refreshView.onFooterRefreshComplete();
						MessageUtil.alertMessage(mContext, "获取信息失败！");
						progress_bar_ll.setVisibility(View.GONE);
					}
					// The overlay is hidden on every path that reaches the end of onSuccess,
					// whichever branch ran before.
					progress_bar_ll.setVisibility(View.GONE);
				}
			});
		}

	}

	/**
	 * Waits 500 ms before loading. pull_action and page are changed inside the Runnable, just
	 * before getData reads them.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pull_action = 1;
				page += 1;
				getData(key);
			}
		}, 500);
	}

	/**
	 * Sets only pull_action. page is untouched because getData sends page 1 for this action
	 * anyway.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pull_action = -1;
				getData(key);
			}
		}, 500);
	}
}

/*
 * Lists department laws page by page in a PullToRefreshView with pull-down refresh and pull-up
 * loading. Every load goes through getData, which reads pull_action to choose the requested page
 * and how the parsed rows are merged: the first load fills the list, pull-up appends rows not
 * already in mList, and pull-down inserts new rows through the adapter. page and pull_action are
 * shared between the pull handlers and the asynchronous callbacks. The footer handler advances
 * page before fetching, and failures step it back. Tapping a row opens LawDetailActivity with the
 * row's id, its title and type "gj".
 */
package com.norritro.activity.zhitongche;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritro.adapter.BranchLawAdapter;
import com.norritro.core.ActivityManager;
import com.norritro.entity.BranchLawEntity;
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
 * Description：部门法规列表，支持下拉刷新和上拉加载更多
 */
public class BranchActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	@ViewInject(id = R.id.title_tv)
	TextView title_tv;
	 
	@ViewInject(id = R.id.refresh_view)
	PullToRefreshView refreshView;
	@ViewInject(id = R.id.branch_lv)
	ListView listView;

	@ViewInject(click = "onClick", id = R.id.back_btn)
	View back_btn;
	@ViewInject(click = "onClick", id = R.id.progress_bar_ll)
	LinearLayout progress_bar_ll;
	@ViewInject(id = R.id.progressbar_tv)
	TextView progressbar_tv;
	@ViewInject(id = R.id.title_layout)
	RelativeLayout title_layout;
	// 0: 首次加载, 1: 上拉加载更多, -1: 下拉刷新
	private int pull_action = 0;
	/**
	 * This is a 1-based page number that only the pull-up path changes, incrementing it in
	 * onFooterRefresh and decrementing it on failure.
	 */
	private int page = 1;
	/**
	 * The page size is sent as pageSize on every request.
	 */
	private int rows = 10;
	private List<BranchLawEntity> mList = null;
	private BranchLawAdapter adapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fire_activity_branch);
		title_tv.setText("办事直通车");
		title_layout.setBackgroundResource(R.drawable.login_title_bg);
		setTitleHeight(title_layout);
		refreshView.setHeadRefresh(true);
		refreshView.setFooterRefresh(true); 
		// The casts assume mActivity refers to this activity, which implements both listener
		// interfaces.
		refreshView.setOnFooterRefreshListener((PullToRefreshView.OnFooterRefreshListener) mActivity);
		refreshView.setOnHeaderRefreshListener((PullToRefreshView.OnHeaderRefreshListener) mActivity); 
		mList = new ArrayList<BranchLawEntity>();
		// The adapter is attached to the ListView only once rows arrive, in the switch inside
		// onSuccess.
		adapter = new BranchLawAdapter(mContext);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView listview = (ListView) parent;
				BranchLawEntity entity = (BranchLawEntity) listview.getItemAtPosition(position);
				if (entity != null) {
					Intent intent = new Intent(mActivity,LawDetailActivity.class);
					// bundle is an inherited field, not a fresh Bundle, so these three keys are
					// overwritten on each tap and go out together with anything else it holds.
					bundle.putString("lawId", entity.getLawId());
					bundle.putString("type", "gj");
					bundle.putString("title",entity.getLawTitle());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					MessageUtil.alertMessage(mContext, "信息有误，数据加载失败");
				}
			}
		});
		getData();
	}

	private void getData() {
		if (LocationUtil.checkNetWork(mContext).equals("NONE")) {
			MessageUtil.alertMessage(mContext, R.string.sys_network_error);
			// Both spinners are ended because the caller may be either pull handler.
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			// This undoes the increment made in onFooterRefresh. For example, pulling up on page 2
			// sets page to 3, and going offline puts it back to 2, so the next pull asks for page
			// 3 again.
			if (pull_action == 1) {
				page--;
			}
		} else {
			AjaxParams params = new AjaxParams(); 
			params.put("pageSize", rows + ""); 
			// Pull-down always asks for page 1 without touching page. After two pull-ups page is
			// 3, a pull-down requests pageNo 1, and page stays 3.
			if (pull_action == -1) {
				params.put("pageNo", 1 + "");
			} else {
				params.put("pageNo", page + "");
			}
			finalHttp.get("http://203.0.113.10:8080/fgcx/bmlb/list.jsonx", params,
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
							refreshView.onHeaderRefreshComplete();
							refreshView.onFooterRefreshComplete();
							// The rollback is the same as in the offline branch, so a failed
							// pull-up does not skip a page.
							if (pull_action == 1) {
								page--;
							}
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
							Log.i("getListData：", t);
							if (StringUtil.isNotEmpty(t)) {
								List<BranchLawEntity> listTemp = new ArrayList<BranchLawEntity>();
								try {
									JSONObject jsonObject = new JSONObject(t);
									JSONArray array = null;
									// optString turns a missing status into an empty string, so
									// such a reply goes to the msg branch instead of the catch.
									if ("0".equals(jsonObject.optString("status"))) {
										array = jsonObject.getJSONArray("data");
										// An empty data array stops both spinners, shows the
										// no-data alert and returns before the switch, so nothing
										// is merged.
										if (array != null && array.length() > 0) { 
											JSONObject o = null;
											BranchLawEntity entity = null;
											for (int i = 0; i < array.length(); i++) {
												o = array.getJSONObject(i);
												entity = new BranchLawEntity();
												// getString throws when id or title is missing,
												// which abandons the whole page in the catch below.
												entity.setLawId(o.getString("id"));
												entity.setLawTitle(o.getString("title"));
												listTemp.add(entity);
											}
										} else {
											refreshView
													.onHeaderRefreshComplete();
											refreshView
													.onFooterRefreshComplete();
											MessageUtil.alertMessage(mContext,
													R.string.fire_no_data2);
											progress_bar_ll
													.setVisibility(View.GONE);
											return;
										}
										switch (pull_action) {
										case 0:
											Log.i("bluebox", "首次加载");
											mList.clear();
											refreshView.setVisibility(View.VISIBLE);
											if (listTemp.size() == 0) {
												MessageUtil
														.alertMessage(
																mContext,
																mActivity
																		.getString(R.string.fire_no_data2));
												refreshView
														.onHeaderRefreshComplete();
												refreshView
														.onFooterRefreshComplete();
												return;
											} else {
												mList.addAll(listTemp);
												adapter.setList(mList);
												listView.setAdapter(adapter);
											}
											break;
										case 1:
											Log.i("bluebox", "上拉加载更多");
											// If mList is empty, for example because the first
											// load returned nothing, this falls back to filling
											// the list the same way the first load does.
											if (mList != null && mList.size() > 0) {
												if (listTemp != null && listTemp.size() > 0) { 
													int size = listTemp.size();
													List<BranchLawEntity> listNewAdd = new ArrayList<BranchLawEntity>();
													for (int i = 0; i < size; i++) {
														// Duplicates are found with List.contains, so what
														// counts as a duplicate depends on BranchLawEntity's
														// equality. If all 10 returned rows are already
														// present, listNewAdd is empty, the no-data alert
														// appears, and AddMoreData still receives the empty
														// list.
														if (!mList
																.contains(listTemp
																		.get(i))) {
															listNewAdd
																	.add(listTemp
																			.get(i));
														}
													}
													if (listNewAdd.size() <= 0) {
														MessageUtil
																.alertMessage(
																		mContext,
																		mActivity
																				.getString(R.string.fire_no_data2));
													}
													adapter.AddMoreData(listNewAdd);
												} else {
													MessageUtil
															.alertMessage(
																	mContext,
																	mActivity
																			.getString(R.string.fire_no_data2));
												}
											} else {
												mList.addAll(listTemp);
												adapter.setList(mList);
												listView.setAdapter(adapter);
											}
											refreshView
													.onHeaderRefreshComplete();
											refreshView
													.onFooterRefreshComplete();
											break;
										case -1:
											Log.i("bluebox", "下拉刷新");
											// Pull-down only adds rows not already held. Rows the
											// server has dropped stay on screen.
											if (mList != null && mList.size() > 0) {
												if (listTemp != null && listTemp.size() > 0) {
													int size = listTemp.size();
													List<BranchLawEntity> listNewAdd = new ArrayList<BranchLawEntity>();
													for (int i = 0; i < size; i++) {
														if (!mList
																.contains(listTemp
																		.get(i))) {
															listNewAdd
																	.add(listTemp
																			.get(i));
														} else {
															Log.i("bluebox", "exits");
														}
													}
													if (listNewAdd.size() <= 0) {
														MessageUtil
																.alertMessage(
																		mContext,
																		mActivity
																				.getString(R.string.fire_no_data2));
													}
													// New rows go through InsertData rather than
													// AddMoreData, and the adapter is then told to
													// redraw.
													adapter.InsertData(listNewAdd);
													adapter.notifyDataSetChanged();
												}
											} else {
												mList.addAll(listTemp);
												adapter.setList(mList);
												listView.setAdapter(adapter);
											}
											refreshView
													.onHeaderRefreshComplete();
											refreshView
													.onFooterRefreshComplete();
											break;
										}
										progress_bar_ll
												.setVisibility(View.GONE);
									} else {
										String msgerror = jsonObject
												.optString("msg");
										if (StringUtil.isNotEmpty(msgerror)) {
											MessageUtil.alertMessage(mContext,
													msgerror);
										} else {
											MessageUtil.alertMessage(mContext,
													"数据获取失败！");
										}
										// A non-"0" status ends both spinners but leaves page as
										// it is, even after a pull-up.
										refreshView.onHeaderRefreshComplete();
										refreshView.onFooterRefreshComplete();
									}
									progress_bar_ll.setVisibility(View.GONE);
								} catch (JSONException e1) {
									e1.printStackTrace();
									// A parse error steps page back after a pull-up, the same way
									// a request failure does.
									refreshView.onHeaderRefreshComplete();
									refreshView.onFooterRefreshComplete();
									if (pull_action == 1) {
										page--;
									}
									MessageUtil.alertMessage(mContext,
											mActivity.getString(R.string.fire_getdata_erro));
								}
								progress_bar_ll.setVisibility(View.GONE);
							} else {
								refreshView.onHeaderRefreshComplete();
								refreshView.onFooterRefreshComplete();
								MessageUtil.alertMessage(mContext, "获取信息失败！");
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
		} 
	}
 

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The runnable runs 500 ms later on the main thread through the view's message queue, so
		// the changes to pull_action and page happen there.
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pull_action = 1;
				// page is advanced before the request. Each failure path that checks pull_action
				// == 1 reverts this increment.
				page++;
				getData();
			}
		}, 500);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only the mode changes here; page keeps its value, so a later pull-up continues
				// from the last page it loaded.
				pull_action = -1;
				getData();
			}
		}, 500);
	}
}

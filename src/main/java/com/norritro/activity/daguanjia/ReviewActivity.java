/*
 * Shows a paged, pull-to-refresh list of comments for the record whose id arrives in the launch
 * bundle under "pingId". Every load goes through getData, which checks the network, sends dwxxid,
 * pageSize and pageNo, and parses the JSON reply into CommentEntity items. The shared field
 * pull_action tells the success callback how to merge: 0 fills the list on first load, -1 (header
 * pull) asks for page 1 and keeps only unseen items, and 1 (footer pull) adds the next page's
 * unseen items. page is raised before a load-more and lowered again when the request cannot be
 * sent, fails, or cannot be parsed.
 */
package com.norritro.activity.daguanjia;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritro.adapter.ReviewAdapter;
import com.norritro.core.ActivityManager;
import com.norritro.entity.CommentEntity;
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

public class ReviewActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	@ViewInject(id = R.id.refresh_view)
	PullToRefreshView refreshView;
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
	@ViewInject(id = R.id.review_lv)
	ListView listView;
	@ViewInject(id = R.id.review_ivMore)
	ImageView mIvMore;
	private ReviewAdapter adapter;
	private List<CommentEntity> mList;
	/**
	 * Load mode read by the callbacks: 0 first load, -1 header refresh, 1 footer load-more. It is
	 * set only by the pull handlers, so it keeps its last value between loads.
	 */
	private int pull_action = 0;
	/**
	 * 1-based page number sent as pageNo for first load and load-more; for example, after two
	 * footer pulls it is 3.
	 */
	private int page = 1;
	/**
	 * Page size sent as pageSize, so each reply holds at most this many comments if the server
	 * honours it.
	 */
	private int rows = 10;
	/**
	 * Record id sent as dwxxid; it stays empty when the bundle has no pingId.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fire_activity_review);
		title_tv.setText("消防大管家");
		title_layout.setBackgroundResource(R.drawable.login_title_bg);
		setTitleHeight(title_layout);
		refreshView.setHeadRefresh(true);
		refreshView.setFooterRefresh(true);
		refreshView
				.setOnFooterRefreshListener((PullToRefreshView.OnFooterRefreshListener) mActivity);
		refreshView
				.setOnHeaderRefreshListener((PullToRefreshView.OnHeaderRefreshListener) mActivity);
		adapter = new ReviewAdapter(mContext);
		mList = new ArrayList<CommentEntity>();
		// Without pingId no request is made and the adapter is never attached, so the list stays
		// empty.
		if (bundle.containsKey("pingId")) {
		id = bundle.getString("pingId");
		getData(id);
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

	// 获取评论列表数据
	private void getData(final String id) {
		// Offline: no request is sent, both spinners are closed and a load-more's increment is
		// undone, e.g. page 3 drops back to 2 so the next footer pull asks for 3 again.
		if (LocationUtil.checkNetWork(mContext).equals("NONE")) {
			MessageUtil.alertMessage(mContext, R.string.sys_network_error);
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			if (pull_action == 1) {
				page--;
			}
		} else {
			AjaxParams params = new AjaxParams();
			params.put("dwxxid", id);
			params.put("pageSize", rows + "");
			// -1: 下拉刷新，总是请求第一页
			if (pull_action == -1)
				params.put("pageNo", "1");
			else
				params.put("pageNo", page + "");
			// The callbacks run later and read pull_action and page as they are at that moment,
			// not as they were when the request was built.
			finalHttp.get("http://203.0.113.10:8080/app/commentDwxxAct/listcomment.jspx", params, new AjaxCallBack<String>() {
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
					// Same rollback as the offline branch, so a failed load-more can be retried
					// for the same page.
					if (pull_action == 1) {
						page--;
					}
					// The network is checked again to tell a dropped connection apart from a
					// server error.
					if ("NONE".equals(LocationUtil.checkNetWork(mContext))) {
						MessageUtil.alertMessage(mContext,
								mActivity.getString(R.string.sys_network_error));
					} else {
						MessageUtil.alertMessage(mContext,
								mActivity.getString(R.string.fire_getdata_erro));
					}
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Log.i("getListData：", t);
					if (StringUtil.isNotEmpty(t)) {
						List<CommentEntity> listTemp = new ArrayList<CommentEntity>();
						try {
							JSONObject jsonObject = new JSONObject(t);
							String state = jsonObject.optString("status");
							// Only status "0" is parsed as data; any other status shows the
							// server's msg, or a fixed text when msg is empty, and leaves page
							// unchanged.
							if ("0".equals(state)) {
								// getJSONArray throws if "data" is missing. The catch below then
								// ends the spinners and shows the load error, and the progress bar
								// is hidden after it.
								JSONArray array = jsonObject
										.getJSONArray("data");

								if (array != null && array.length() > 0) {
									// Each element needs id, score, email and txt; a missing key
									// throws JSONException, and the whole page is dropped through
									// the catch below.
									for (int i = 0; i < array.length(); i++) {
										JSONObject o = array
												.getJSONObject(i);
										CommentEntity entity = new CommentEntity();
										entity.setComId(o.getString("id"));
										entity.setComFen(o.getString("score"));
										entity.setComName(o.getString("email"));
										entity.setComContent(o.getString("txt"));
										listTemp.add(entity);
									}

									switch (pull_action) {
									case -1:// 下拉刷新
										Log.i("bluebox", "下拉刷新");
										// 检查列表中是否有所获取的数据
										if (mList != null && mList.size() > 0) {
											// 是否有新数据更新
											if (listTemp != null
													&& listTemp.size() > 0) {
												// 遍历底层数据是否有重复，如无则添加
												int size = listTemp.size();
												List<CommentEntity> listNewAdd = new ArrayList<CommentEntity>();
												for (int i = 0; i < size; i++) {
													// contains compares through CommentEntity's equals,
													// so that method decides what counts as a duplicate.
													if (!mList
															.contains(listTemp
																	.get(i))) {
														listNewAdd
																.add(listTemp
																		.get(i));
													} else {
														Log.i("bluebox",
																"exits");
													}
												}
												// 如果没有新增数据
												if (listNewAdd.size() <= 0) {
													MessageUtil.alertMessage(
															mContext,
															mActivity.getString(R.string.fire_no_data2));
												}
												// Only the unseen items are passed on; the no-data
												// alert above does not stop this call, which may get
												// an empty list.
												adapter.InsertData(listNewAdd);
												adapter.notifyDataSetChanged();
											}
										}
										// 如果列表中没有所获取的数据
										else {
											// When mList is empty this mode acts like a first
											// load: the page becomes the list and the adapter is
											// attached.
											mList.addAll(listTemp);
											adapter.setList(mList);
											listView.setAdapter(adapter);
										}
										refreshView.onHeaderRefreshComplete();
										refreshView.onFooterRefreshComplete();
										break;
									case 1:// 上拉加载
										Log.i("bluebox", "上拉加载更多");
										// 检查列表中是否有所获取的数据
										if (mList != null && mList.size() > 0) {
											// 是否有新数据更新
											if (listTemp != null
													&& listTemp.size() > 0) {
												// 遍历底层数据是否有重复，如无则添加
												int size = listTemp.size();
												List<CommentEntity> listNewAdd = new ArrayList<CommentEntity>();
												for (int i = 0; i < size; i++) {
													if (!mList
															.contains(listTemp
																	.get(i))) {
														listNewAdd
																.add(listTemp
																		.get(i));
													}
												}
												// 如果没有新增数据
												if (listNewAdd.size() <= 0) {
													MessageUtil.alertMessage(
															mContext,
															mActivity.getString(R.string.fire_no_data2));
												}
												adapter.AddMoreData(listNewAdd);
											} else {
												MessageUtil.alertMessage(
														mContext,
														mActivity.getString(R.string.fire_no_data2));
											}
										}
										// 如果列表中没有所获取的数据
										else {
											mList.addAll(listTemp);
											adapter.setList(mList);
											listView.setAdapter(adapter);
										}
										refreshView.onHeaderRefreshComplete();
										refreshView.onFooterRefreshComplete();
										break;
									case 0:// 首次加载
										Log.i("bluebox", "首次加载");
										// First load replaces whatever mList held before adding
										// the new page.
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
										}
										mList.addAll(listTemp);
										adapter.setList(mList);
										listView.setAdapter(adapter);
										break;
									}
								}
								// 无数据
								else {
									// An empty data array closes both spinners and shows the
									// no-data message; page is left as it was.
									refreshView.onHeaderRefreshComplete();
									refreshView.onFooterRefreshComplete();
									MessageUtil.alertMessage(mContext,
											R.string.fire_no_data2);
								}
								progress_bar_ll.setVisibility(View.GONE);
							}
							// 访问失败
							else {
								String msgerror = jsonObject.optString("msg");
								if (StringUtil.isNotEmpty(msgerror)) {
									MessageUtil.alertMessage(mContext,
											msgerror);
								} else {
									MessageUtil
											.alertMessage(mContext, "数据获取失败！");
								}
								refreshView.onHeaderRefreshComplete();
								refreshView.onFooterRefreshComplete();
							}
							progress_bar_ll.setVisibility(View.GONE);

						} catch (JSONException e) {
							e.printStackTrace();
							// A parse error rolls back a load-more's page the same way as a
							// network failure.
							if (pull_action == 1) {
								page--;
							}
							refreshView.onHeaderRefreshComplete();
							refreshView.onFooterRefreshComplete();
							MessageUtil.alertMessage(mContext,
									mActivity.getString(R.string.fire_getdata_erro));
						}
						progress_bar_ll.setVisibility(View.GONE);
					} else {
						// An empty response body closes the spinners and shows a fixed message
						// without touching page.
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
	public void onFooterRefresh(PullToRefreshView view) {
		// The 500 ms delay comes before the mode is set and the request is built.
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pull_action = 1;
				// page is incremented before the request; getData lowers it again if this load-more
				// fails.
				page = page + 1;
				getData(id);
			}
		}, 500);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Header pulls leave page unchanged; getData sends pageNo 1 for them instead.
				pull_action = -1;
				getData(id);
			}
		}, 500);
	}
}

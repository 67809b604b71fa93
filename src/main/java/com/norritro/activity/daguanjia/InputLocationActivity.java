/*
 * Searches companies by keyword and shows the paged results in a list with pull-down refresh and
 * pull-up load-more, and opens SearchResultActivity for a tapped entry. A search from the button
 * or the keyboard's search key stores the keyword, resets page to 1 and pull_action to 0, then
 * calls getData. The two pull gestures reuse the stored keyword and set pull_action after a 500 ms
 * delay; pull-up also raises page. getData sends one HTTP GET and fixes pull_action for that
 * request, so its callback can parse the JSON into CompanyEntity objects and replace, append to or
 * insert into the list. A load-more that fails lowers page again.
 */
package com.norritro.activity.daguanjia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritro.adapter.CompanyListAdapter;
import com.norritro.core.ActivityManager;
import com.norritro.entity.CompanyEntity;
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
 * The class is its own click and refresh listener, but onCreate registers mActivity cast to both
 * refresh interfaces, so mActivity must be an instance of a class implementing them or the casts
 * throw ClassCastException.
 */
public class InputLocationActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	@ViewInject(id = R.id.loaction_etSearch)
	EditText mEtSearch;// 输入框
	@ViewInject(id = R.id.listview)
	ListView listView;
	/**
	 * click = "onClick" routes taps on this view to onClick below, which tells the views apart by
	 * id.
	 */
	@ViewInject(id = R.id.loaction_ibSearch, click = "onClick")
	ImageButton mIbSearch;
	@ViewInject(id = R.id.refresh_view)
	PullToRefreshView refreshView;
	@ViewInject(id = R.id.title_layout)
	RelativeLayout title_layout;
	@ViewInject(id = R.id.title_tv)
	TextView title_tv;// 标题
	/**
	 * Its id reaches only the default branch of onClick, so a tap on the loading overlay does
	 * nothing.
	 */
	@ViewInject(id = R.id.progress_bar_ll, click = "onClick")
	LinearLayout progress_bar_ll;// 进度条
	@ViewInject(id = R.id.progressbar_tv)
	TextView progressbar_tv;// 进度条文字
	@ViewInject(id = R.id.back_btn, click = "onClick")
	View back_btn;

	/**
	 * Set before each request; getData keeps its value for that request's answer to choose replace,
	 * append or insert.
	 */
	private int pull_action = 0;// 刷新标识：-1下拉刷新，0首次加载，1上拉加载更多
	/**
	 * 1-based page number sent as pageNo for first loads and load-more; pull-down always sends 1
	 * instead.
	 */
	private int page = 1;
	/**
	 * Sent as pageSize on every request.
	 */
	private int rows = 10;
	/**
	 * Backing list handed to the adapter through setList; refresh and load-more check new items
	 * against it with contains.
	 */
	private List<CompanyEntity> mList;
	private CompanyListAdapter adapter;
	/**
	 * Last non-empty keyword; both pull gestures reuse it, so pulling before any search sends an
	 * empty name.
	 */
	private String word = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fire_activity_loaction_input);
		title_tv.setText("消防大管家");
		title_layout.setBackgroundResource(R.drawable.login_title_bg);
		refreshView.setHeadRefresh(true);
		refreshView.setFooterRefresh(true);
		refreshView.setOnFooterRefreshListener((PullToRefreshView.OnFooterRefreshListener) mActivity);
		refreshView.setOnHeaderRefreshListener((PullToRefreshView.OnHeaderRefreshListener) mActivity);
		setTitleHeight(title_layout);

		// The adapter is attached to listView only when the first non-empty page arrives.
		mList = new ArrayList<CompanyEntity>();
		adapter = new CompanyListAdapter(mContext);
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the search action is handled; returning false for other actions lets the
				// default editor handling run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
					String searchWord = mEtSearch.getText().toString().trim();
					// Blank input only shows an alert, leaving word, page and the shown list as
					// they were.
					if (StringUtil.isNotEmpty(searchWord)) {
						word = searchWord;
						// 新的查询从第一页重新加载
						pull_action = 0;
						page = 1;
						getData(searchWord);
					} else {
						MessageUtil.alertMessage(mContext, "请输入查询关键字");
					}
					handled = true;
				}
				return handled;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the adapter currently attached to the list.
				CompanyEntity entity = (CompanyEntity) parent
						.getItemAtPosition(position);
				if (entity != null) {
					Intent intent = new Intent(mActivity,
							SearchResultActivity.class);
					// bundle is an inherited field that is reused across taps; the entity goes
					// under key "entity" for SearchResultActivity to read.
					bundle.putSerializable("entity", entity);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					MessageUtil.alertMessage(mContext, "信息有误，数据加载失败");
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loaction_ibSearch:
			String searchWord = mEtSearch.getText().toString().trim();
			imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
			if (StringUtil.isNotEmpty(searchWord)) {
				word = searchWord;
				// 新的查询从第一页重新加载
				pull_action = 0;
				page = 1;
				getData(searchWord);
			} else {
				MessageUtil.alertMessage(mContext, "请输入查询关键字");
			}
			break;
		case R.id.back_btn:
			// Back hands this activity to the shared screen manager instead of calling finish
			// directly.
			ActivityManager.getScreenManager().exitActivity(mActivity);
			break;
		default:
			break;
		}
	}

	/**
	 * 从服务器请求数据
	 * 
	 * @param word
	 *            查询关键字
	 */
	private void getData(String word) {

		// With no network no request is sent; both indicators are ended and a load-more's page
		// bump is undone, e.g. page 2 raised to 3 by pull-up returns to 2.
		if (LocationUtil.checkNetWork(mContext).equals("NONE")) {
			MessageUtil.alertMessage(mContext, R.string.sys_network_error);
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			if (pull_action == 1) {
				page--;
			}
			return;
		}
		// Copied into a final local so the callback sees the mode of this request even if a later
		// pull changes the field first.
		final int action = pull_action;
		AjaxParams params = new AjaxParams();
		params.put("name", word);
		params.put("pageSize", rows + "");
		// Pull-down asks for page 1 without resetting the page field, so after reaching page 3, a
		// pull-down followed by a pull-up asks for page 4.
		if (pull_action == -1) {
			params.put("pageNo", "1");
		} else {
			params.put("pageNo", page + "");
		}
		finalHttp.get("http://203.0.113.10:8080/app/commentDwxxAct/listdwxx.jspx", params,
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						// The loading overlay shown here is hidden again on every path of
						// onFailure and onSuccess.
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
						// Undoing the bump keeps page pointing at the last page actually loaded.
						if (action == 1) {
							page--;
						}
						// The network is checked again here to choose between a connectivity
						// message and a generic load error.
						if ("NONE".equals(LocationUtil.checkNetWork(mContext))) {
							MessageUtil.alertMessage(mContext,
									mActivity.getString(R.string.sys_network_error));
						} else {
							MessageUtil.alertMessage(mContext,
									mActivity.getString(R.string.fire_getdata_erro));
						}
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						Log.i("getListData：", result);
						// An empty body counts as a failure: indicators end and a generic alert is
						// shown.
						if (StringUtil.isNotEmpty(result)) {
							List<CompanyEntity> listTemp = new ArrayList<CompanyEntity>();
							try {
								JSONObject jsonObject = new JSONObject(result);
								String status = jsonObject.optString("status");// 0:正确；其他值说明返回异常
								// Any status other than "0" is treated as a server-side error and
								// reported with the response's msg.
								if ("0".equals(status)) {
									JSONArray array = jsonObject
											.getJSONArray("data");
									// An empty page ends both refresh indicators and shows "no
									// data"; the current list stays, except after a new search.
									if (array != null && array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject jsonItem = array
													.getJSONObject(i);
											CompanyEntity entity = new CompanyEntity();
											// getString throws JSONException when a key is
											// missing, which aborts the whole page; the catch
											// below ends both indicators and says the data could
											// not be loaded.
											entity.setComId(jsonItem
													.getString("id"));
											entity.setComName(jsonItem
													.getString("name"));
											entity.setComAddress(jsonItem
													.getString("dwdz"));
											entity.setComDwId(jsonItem
													.getString("dwid"));
											entity.setComFen(jsonItem
													.getString("avg"));
											entity.setComLat(jsonItem
													.getString("x"));
											entity.setComLon(jsonItem
													.getString("y"));
											listTemp.add(entity);
										}

										// action is pull_action as it was when this request was
										// sent, so a pull started while it is pending does not
										// change how this response is merged.
										switch (action) {
										case 0:// 首次加载
											Log.i("bluebox", "首次加载");
											// A first load replaces everything shown, so results
											// from an earlier keyword disappear.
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
										case 1: // 加载更多
											Log.i("bluebox", "上拉加载更多");
											// contains uses CompanyEntity's equals, so what counts
											// as a duplicate is decided there; with 10 items shown
											// and a page of 10 where 3 match, 7 are appended.
											if (mList != null && mList.size() > 0) {
												if (listTemp != null
														&& listTemp.size() > 0) {
													int size = listTemp.size();
													List<CompanyEntity> listNewAdd = new ArrayList<CompanyEntity>();
													for (int i = 0; i < size; i++) {
														if (!mList
																.contains(listTemp
																		.get(i))) {
															listNewAdd
																	.add(listTemp
																			.get(i));
														}
													}
													// When every item is a duplicate the alert is shown
													// and an empty list is still passed to AddMoreData.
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
												// If nothing is shown yet, the loaded page becomes
												// the whole list and the adapter is attached.
												mList.addAll(listTemp);
												adapter.setList(mList);
												listView.setAdapter(adapter);
											}
											refreshView.onHeaderRefreshComplete();
											refreshView.onFooterRefreshComplete();
											break;
										case -1:// 下拉刷新
											Log.i("bluebox", "下拉刷新");
											// Pull-down puts only items not already shown into the
											// adapter with InsertData and then refreshes the view;
											// existing rows stay.
											if (mList != null && mList.size() > 0) {
												if (listTemp != null
														&& listTemp.size() > 0) {
													int size = listTemp.size();
													List<CompanyEntity> listNewAdd = new ArrayList<CompanyEntity>();
													for (int i = 0; i < size; i++) {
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
													if (listNewAdd.size() <= 0) {
														MessageUtil
																.alertMessage(
																		mContext,
																		mActivity
																				.getString(R.string.fire_no_data2));
													}
													adapter.InsertData(listNewAdd);
													adapter.notifyDataSetChanged();
												}
											} else {
												// With an empty list, pull-down simply shows page 1
												// as the full list.
												mList.addAll(listTemp);
												adapter.setList(mList);
												listView.setAdapter(adapter);
											}
											refreshView.onHeaderRefreshComplete();
											refreshView.onFooterRefreshComplete();
											break;
										}
									} else {
										// 新的查询没有结果：清除上一个关键字的结果
										if (action == 0) {
											mList.clear();
											adapter.notifyDataSetChanged();
										}
										refreshView.onHeaderRefreshComplete();
										refreshView.onFooterRefreshComplete();
										MessageUtil.alertMessage(mContext,
												R.string.fire_no_data2);
									}
									progress_bar_ll.setVisibility(View.GONE);

								} else {
									// The server's message is preferred; a fixed text is used only
									// when msg is missing or empty.
									String msgerror = jsonObject.optString("msg");
									if (StringUtil.isNotEmpty(msgerror)) {
										MessageUtil.alertMessage(mContext,
												msgerror);
									} else {
										MessageUtil.alertMessage(mContext,
												"数据获取失败！");
									}
									refreshView.onHeaderRefreshComplete();
									refreshView.onFooterRefreshComplete();
								}
								progress_bar_ll.setVisibility(View.GONE);
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed response undoes a load-more's page bump just like a
								// network failure does.
								if (action == 1) {
									page--;
								}
								refreshView.onHeaderRefreshComplete();
								refreshView.onFooterRefreshComplete();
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

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The 500 ms delay runs before any state changes, so pull_action and page are set only
		// when the request is actually sent.
		refreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pull_action = 1;
				// page is raised before the request; getData lowers it again when this load-more
				// fails, so the next pull-up asks for the same page.
				page = page + 1;
				getData(word);
			}
		}, 500);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Pull-down leaves page unchanged; getData sends page 1 for this mode.
				pull_action = -1;
				getData(word);
			}
		}, 500);
	}

}

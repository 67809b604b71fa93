/*
 * Runs a person search against an HTTP endpoint and shows the matching records, page by page, in a
 * pull-to-refresh list. onCreate reads the search text and kind from the bundle and starts the
 * first request. Header and footer pulls set pull_action, adjust page, and call getData again
 * after a short delay. The single response callback reads pull_action to decide whether to replace
 * the list, pass new rows to InsertData, or append them with AddMoreData. Both pull_action and
 * page are shared between the pull handlers and that callback.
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

import com.norritro.adapter.PersionImforListAdapter;
import com.norritro.core.ActivityManager;
import com.norritro.entity.PersionEntity;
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
 * 人员详细信息列表
 */
public class PersonImforListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * The click attribute names onClick, so tapping the loading overlay hides it.
     */
    @ViewInject(id = R.id.progress_bar_ll, click = "onClick")
    LinearLayout progress_bar_ll;
    @ViewInject(id = R.id.progressbar_tv)
    TextView progressbar_tv;
    @ViewInject(id = R.id.title_tv)
    TextView title_tv;
    @ViewInject(id = R.id.title_layout)
    RelativeLayout title_layout;
    @ViewInject(id = R.id.back_btn, click = "onClick")
    View back_btn;
    @ViewInject(id = R.id.count_Title)
    TextView count_Title;
    /**
     * Item taps are routed to itemClick, which does nothing, so rows are display-only.
     */
    @ViewInject(id = R.id.listview, itemClick = "itemClick")
    ListView listview;

    private PersionImforListAdapter adapter;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshView refreshView;

    /**
     * pull_action is never set back to 0, so once any pull has happened every later response is
     * handled as a refresh or a load-more.
     */
    private int pull_action = 0;//0:首次加载数据，1：上拉加载更多，-1：下拉刷新
    /**
     * One-based page index. A footer pull raises it before the request, and a failed or unparsable
     * response lowers it again, so the same page is retried. Example: page 1 becomes 2, the
     * request fails, and page returns to 1.
     */
    private int page = 1;
    private int rows = 10;

    /**
     * Search text sent as the "text" parameter. If the bundle has no "key", it stays empty and
     * getData closes the screen.
     */
    private String key = "";
    private String kind = "1";//查询类型（默认为1）

    /**
     * Rows already shown. The duplicate filters in the refresh and load-more branches compare new
     * rows against this list.
     */
    private List<PersionEntity> mList = null;

    /**
     * Sets up the title and pull-to-refresh, builds an empty adapter and list, and fires the first
     * request while pull_action is 0. setContentView must run before the injected views are used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_imfor_list_activity);

        title_tv.setText("办事直通车");
        title_layout.setBackgroundResource(R.drawable.login_title_bg);
        setTitleHeight(title_layout);
        // 拉动刷新
        refreshView.setHeadRefresh(true);
        refreshView.setFooterRefresh(true);
        // The casts succeed because mActivity is expected to be this activity, which implements
        // both listener interfaces.
        refreshView.setOnFooterRefreshListener((PullToRefreshView.OnFooterRefreshListener) mActivity);
        refreshView.setOnHeaderRefreshListener((PullToRefreshView.OnHeaderRefreshListener) mActivity);

        adapter = new PersionImforListAdapter(mActivity);
        mList = new ArrayList<PersionEntity>();

        // Only keys present in the bundle override the defaults: an empty key, and kind "1".
        if (bundle.containsKey("key")) {
            key = bundle.getString("key");
        }
        if (bundle.containsKey("kind")) {
            kind = bundle.getString("kind");
        }

        getData(key);
    }

    /**
     * Handles the two views whose click attribute names this method. The back button closes the
     * screen through ActivityManager.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.progress_bar_ll:
                progress_bar_ll.setVisibility(View.GONE);
                break;
            case R.id.back_btn:
                ActivityManager.getScreenManager().exitActivity(mActivity);
                break;
        }
    }

    public void itemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Builds the request from key, kind, rows and a page number and sends it asynchronously.
     * Results are handled in the callback according to the pull_action at the time the callback
     * runs.
     */
    private void getData(String key) {
        // With an empty search text, the user is alerted and the activity is closed, and no
        // request is sent.
        if (StringUtil.isEmpty(key)) {
            MessageUtil.alertMessage(mContext, "输入查询内容为空！");
            ActivityManager.getScreenManager().exitActivity(mActivity);
        } else {

            AjaxParams params = new AjaxParams();
            params.put("text", key);
            params.put("kind", kind);
            params.put("rows", rows + "");
            // A header refresh always asks for page 1 but leaves page unchanged. After pages 1 to
            // 3 are loaded, a refresh requests page 1 and the next footer pull still requests page
            // 4.
            if (pull_action == -1) {
                params.put("page", 1 + "");
            } else {
                params.put("page", page + "");
            }

            // The callback methods run after the request ends. The progress overlay is shown in
            // onStart and hidden on every failure and success path below.
            finalHttp.get("http://203.0.113.10:8080/api/userinfo.jsp", params, new AjaxCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                    progressbar_tv.setText(R.string.fire_loading);
                    progress_bar_ll.setVisibility(View.VISIBLE);
                }

                // Network or HTTP failure. Both refresh indicators are stopped so the list can be
                // pulled again.
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    progress_bar_ll.setVisibility(View.GONE);
                    refreshView.onHeaderRefreshComplete();
                    refreshView.onFooterRefreshComplete();
                    // Undoes the increment made by onFooterRefresh, so the failed page is
                    // requested again on the next pull.
                    if (pull_action == 1) {
                        page--;
                    }
                    // A "NONE" result from the network check is reported as no connection. Any
                    // other failure is reported as a generic data error.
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
                    // An empty body skips parsing and goes to the failure branch at the end.
                    if (StringUtil.isNotEmpty(t)) {
                        List<PersionEntity> listTemp = new ArrayList<PersionEntity>();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(t);

                            // Status "0" means success. Any other status shows the server's "msg",
                            // or a fixed message when "msg" is absent or empty.
                            if ("0".equals(jsonObject.getString("status"))) {
                                String count = jsonObject.getString("count");
                                count_Title.setText("共搜索到" + count + "条相关信息");

                                // getJSONArray and each getString throw JSONException when the key
                                // is missing. One record lacking name, cardid, cerNo or cerTime
                                // therefore drops the whole page into the catch block.
                                JSONArray array = jsonObject.getJSONArray("data");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject o = array.getJSONObject(i);
                                        PersionEntity entity = new PersionEntity();
                                        entity.setName(o.getString("name"));
                                        entity.setCardid(o.getString("cardid"));
                                        entity.setCerNo(o.getString("cerNo"));
                                        entity.setCerTime(o.getString("cerTime"));
                                        listTemp.add(entity);
                                    }

                                    switch (pull_action) {
                                        case -1:// 下拉刷新
                                            Log.i("bluebox", "下拉刷新");
                                            // If nothing is shown yet, a refresh behaves like a
                                            // first load and shows all received rows.
                                            if (mList != null && mList.size() > 0
                                                    && listTemp != null && listTemp.size() > 0) {

                                                int size = listTemp.size();
                                                List<PersionEntity> listNewAdd = new ArrayList<PersionEntity>();
                                                for (int i = 0; i < size; i++) {
                                                    // Duplicates are detected with List.contains, which
                                                    // compares by the entity's equals method.
                                                    if (!mList.contains(listTemp.get(i))) {
                                                        listNewAdd.add(listTemp.get(i));
                                                    } else {
                                                        Log.i("bluebox", "exits");
                                                    }
                                                }

                                                // When every received row is already shown, the user
                                                // sees a no-data alert, and InsertData is still
                                                // called with the empty list.
                                                if (listNewAdd.size() <= 0) {
                                                    MessageUtil.alertMessage(mContext, mActivity.getString(R.string.fire_no_data2));
                                                }
                                                adapter.InsertData(listNewAdd);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                mList.addAll(listTemp);
                                                adapter.setList(mList);
                                                listview.setAdapter(adapter);
                                            }

                                            refreshView.onHeaderRefreshComplete();
                                            refreshView.onFooterRefreshComplete();
                                            break;
                                        case 0:// 首次加载
                                            Log.i("bluebox", "首次加载");
                                            // Clearing first means a repeated first load replaces
                                            // the list instead of growing it.
                                            mList.clear();
                                            refreshView.setVisibility(View.VISIBLE);
                                            if (listTemp.size() == 0) {
                                                MessageUtil.alertMessage(mContext, mActivity.getString(R.string.fire_no_data2));
                                                refreshView.onHeaderRefreshComplete();
                                                refreshView.onFooterRefreshComplete();
                                                return;
                                            }
                                            mList.addAll(listTemp);

                                            adapter.setList(mList);
                                            listview.setAdapter(adapter);
                                            break;
                                        case 1:// 上拉加载更多
                                            Log.i("bluebox", "上拉加载更多");
                                            // With an empty list, load-more results are dropped
                                            // and only the indicators are stopped.
                                            if (mList != null && mList.size() > 0) {
                                                if (listTemp != null && listTemp.size() > 0) {
                                                    int size = listTemp.size();
                                                    List<PersionEntity> listNewAdd = new ArrayList<PersionEntity>();
                                                    for (int i = 0; i < size; i++) {
                                                        // Unlike the refresh branch, duplicates here are
                                                        // skipped without logging before the remaining rows
                                                        // are appended.
                                                        if (!mList.contains(listTemp.get(i))) {
                                                            listNewAdd.add(listTemp.get(i));
                                                        }
                                                    }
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

                                        default:
                                            break;
                                    }
                                } else {
                                    // The request succeeded but returned no records. The user is
                                    // alerted and both indicators are stopped.
                                    MessageUtil.alertMessage(mContext, R.string.fire_no_data2);
                                    refreshView.onHeaderRefreshComplete();
                                    refreshView.onFooterRefreshComplete();
                                }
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
                        // An empty response body stops both refresh indicators and alerts the
                        // user.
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


    /**
     * 上拉加载更多
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The 500 ms delay lets the pull animation show before the request starts. The Runnable
        // runs on the view's thread, so pull_action and page are changed on the same thread as the
        // callbacks.
        refreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // pull_action must be set before getData so the response is treated as load-more,
                // and page is raised so the request asks for the next page.
                pull_action = 1;
                page++;
                getData(key);
            }
        }, 500);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Only the mode changes here. getData sends page 1 for this mode, so page itself
                // is left as it is.
                pull_action = -1;
                getData(key);
            }
        }, 500);
    }

}

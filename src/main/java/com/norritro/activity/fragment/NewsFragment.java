/*
 * Shows a list of news items for one channel, fetched over HTTP and opened in a detail screen when
 * tapped. The fragment is created through getInstance, whose bundle must carry the channel id that
 * getData reads from the arguments. onCreateView binds the adapter to the shared mList and starts
 * getData. The success callback parses the JSON reply into HomeDataInfo objects inside that same
 * list and notifies the adapter, and the item click handler reads the tapped entry's id from the
 * list.
 */
package com.norritro.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norritro.adapter.HomeListAdapter;
import com.norritro.constants.Constans;
import com.norritro.entity.HomeDataInfo;
import com.norritro.fireprotection.activity.DetailActivity;
import com.norritro.fireprotection.activity.R;
import com.norritro.view.NewsListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragment extends Fragment {
	private NewsListView mLvNews;
	private HomeListAdapter mAdapter;
	/**
	 * The adapter holds this very list object, so it is only ever cleared and refilled in place;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private ArrayList<HomeDataInfo> mList = new ArrayList<HomeDataInfo>();
	private FinalHttp finalHttp;
	/**
	 * Paging values are kept as strings because they go straight into the request parameters; only
	 * the first page of five items is requested.
	 */
	private String pageSize = "5";
	private String pageNO = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finalHttp = new FinalHttp();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.fire_fragment_news, null);
		mLvNews = (NewsListView) content.findViewById(R.id.lvNews_fragment);
		mAdapter = new HomeListAdapter(getActivity(), mList);
		mLvNews.setAdapter(mAdapter);
		mLvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(getActivity(), DetailActivity.class);
				// The click position indexes mList directly, and the item's id is passed to
				// DetailActivity under the contentId key.
				intent.putExtra("contentId", mList.get(position).id);
			
				startActivity(intent);
			}
		});
		// The fetch runs on every view creation, so recreating the view reloads the list from the
		// server.
		getData();
		return content;
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put(Constans.PAGESIZE, pageSize);
		params.put(Constans.PAGENO, pageNO);
		// getArguments() must not be null here, which holds when the fragment was made by
		// getInstance with a bundle containing the CHANNELID string.
		params.put(Constans.CHANNELID, getArguments().getString(Constans.CHANNELID));
		System.out.println(params.toString());
		finalHttp.get("http://203.0.113.10:8080/home/news/list.jsonx", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Log.i("news", content);
						JSONArray array = null;
						try {
							JSONObject jsonObject = new JSONObject(content);
							// Only a status of 0 is handled; any other status leaves the list and
							// adapter untouched, with no message shown.
							if (jsonObject.getInt("status") == 0) {
								array = jsonObject.getJSONArray("data");
								// An empty data array keeps the previous items and shows a short
								// toast instead of clearing the list.
								if (array.length() != 0) {
									mList.clear();
									for (int i = 0; i < array.length(); i++) {
										HomeDataInfo info = new HomeDataInfo();
										JSONObject object = (JSONObject) array.opt(i);
										// Each field is optional: a key missing from an item
										// leaves that HomeDataInfo field at its default, and the
										// item is still added.
										if (object.has("id")) {
											info.id = object.getString("id");
										}
										if (object.has("内容")) {
											info.describe = object.getString("内容");
										}
										if (object.has("标题")) {
											info.title = object.getString("标题");
										}
										if (object.has("封面图")) {
											info.pic = object.getString("封面图");
										}
										if (object.has("url")) {
											info.url = object.getString("url");
										}
										mList.add(info);
									}
									mAdapter.notifyDataSetChanged();
								} else {
									showMessge("没有数据");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							final String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	public static NewsFragment getInstance(Bundle parameter) {
		NewsFragment newsFragment = new NewsFragment();
		// The bundle becomes the fragment's arguments, which survive fragment recreation, so the
		// channel id stays available to getData.
		newsFragment.setArguments(parameter);
		return newsFragment;
	}

	private void showMessge(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Shows the current user's submitted records in a list, fetching the first page as soon as the
 * view is built. onCreateView binds an adapter to the shared mList and then calls getData. getData
 * requests one page over HTTP, parses the JSON array into RecordInfo objects, swaps them into
 * mList and notifies the adapter so the list redraws. Tapping a row opens the detail screen for
 * that record's id.
 */
package com.norritro.activity.individualcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norritro.activity.huojingling.RecordDetailActivity;
import com.norritro.adapter.PersonRecordAdapter;
import com.norritro.core.BaseApplication;
import com.norritro.entity.RecordInfo;
import com.norritro.fireprotection.activity.R;
import com.norritro.util.MessageUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonFragmentRecord extends Fragment{
	/**
	 * Shared by the adapter and the click handler; it is cleared and refilled in place rather than
	 * reassigned, so the adapter keeps seeing the same list object.
	 */
	private ArrayList<RecordInfo> mList = new ArrayList<RecordInfo>();
	
	private ListView listView;
	private PersonRecordAdapter mAdapter;
	
	/**
	 * Both values go out as query parameters; pageNo is never changed here, so only the first page
	 * of ten rows is requested.
	 */
	String pageSize = "10";
	int pageNo = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person_centre, null);
		listView = (ListView) view.findViewById(R.id.fragment_person_lv);
		mAdapter = new PersonRecordAdapter(getActivity(), mList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						RecordDetailActivity.class);
				Bundle bundle = new Bundle();
				// position indexes mList directly, which holds only while adapter rows map
				// one-to-one onto mList entries.
				bundle.putString("id", mList.get(position).id);
				bundle.putString("isSubmit", "true");
				intent.putExtras(bundle);
				intent.putExtra("isShare", 0);
				startActivity(intent);
			}
		});
		// The adapter is bound before the request starts, so the callback always has an adapter to
		// notify.
		getData();
		
		return view;
	}
	
	private void getData(){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("pageSize", pageSize);
		ajaxParams.put("pageNo", String.valueOf(pageNo));
		ajaxParams.put("isSubmit", "true");
		ajaxParams.put("userId", BaseApplication.getCurrentUserId());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get("http://203.0.113.10:8080/yhhjl/list.jsonx", ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				try {
					JSONObject jsonObj = new JSONObject(t);
					// status is read as an int and turned into a string for the "0" comparison; a
					// missing or non-integer status throws and is handled by the catch below.
					String status = jsonObj.getInt("status")+"";
					if ("0".equals(status)) {
						JSONArray datas = jsonObj.getJSONArray("data");
						// An empty page shows the no-data message and returns before mList is
						// touched, so rows already shown stay visible.
						if (datas.length() == 0) {
							MessageUtil.alertMessage(getActivity(), R.string.fire_no_data);
							return;
						}
						
						ArrayList<RecordInfo> infos = new ArrayList<RecordInfo>();
						for (int i = 0; i < datas.length(); i++) {
							RecordInfo info = new RecordInfo();
							// opt returns a plain Object; an element that is not a JSON object
							// makes this cast throw, which the catch below handles.
							JSONObject json = (JSONObject) datas.opt(i);
							// Each key is optional; an absent key leaves that RecordInfo field at
							// its default.
							if (json.has("id")) {
								info.id = json.getString("id");
							}
							if (json.has("时间")) {
								info.time = json.getString("时间");
							}
							if (json.has("地点")) {
								info.address = json.getString("地点");
							}
							if (json.has("描述")) {
								info.describe = json.getString("描述");
							}
							infos.add(info);
						}
						// Rows are parsed into a temporary list first, so a failure partway
						// through the array leaves mList unchanged.
						mList.clear();
						mList.addAll(infos);
						mAdapter.notifyDataSetChanged();
					} else {
						// A non-zero status, a parse error and a network failure all end in the
						// same no-data message.
						MessageUtil.alertMessage(getActivity(), R.string.fire_no_data);
					}
				} catch (Exception e) {
					e.printStackTrace();
					MessageUtil.alertMessage(getActivity(), R.string.fire_no_data);
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				MessageUtil.alertMessage(getActivity(), R.string.fire_no_data);
			}
		});
	}
}

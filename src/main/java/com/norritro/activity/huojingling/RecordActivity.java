/*
 * Lists the current user's records from the server and lets the user switch between submitted and
 * unsubmitted records with two radio buttons. The first load comes from onResume, and each radio
 * click calls getData, which empties the shared mList, requests one page, turns the JSON "data"
 * array into RecordInfo objects and appends them. An item click, or the adapter's startActivity
 * callback, opens RecordDetailActivity with the record id and the current isSubmit value. The
 * adapter's delete callback sends a delete request and removes that record once the server answers
 * status 0. The adapter and this activity share mList, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.norritro.activity.huojingling;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritro.adapter.RecordAdapter;
import com.norritro.core.ActivityManager;
import com.norritro.core.BaseApplication;
import com.norritro.entity.RecordInfo;
import com.norritro.fireprotection.activity.BaseActivity;
import com.norritro.fireprotection.activity.R;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordActivity extends BaseActivity implements RecordAdapter.RecordAdaperCallBack{
	@ViewInject(click="onClick",id=R.id.back_btn)
	View back_btn;
	@ViewInject(id=R.id.record_lv,itemClick="itemClick")
	ListView mListView;
	private RecordAdapter mAdapter;
	private ArrayList<RecordInfo> mList=null;
	@ViewInject(click="onClick",id=R.id.record_rbNotCommit)
	RadioButton record_rbNotCommit;
	@ViewInject(click="onClick",id=R.id.record_rbAlreadyCommit)
	RadioButton record_rbAlreadyCommit;
	@ViewInject(click="onClick",id=R.id.record_rg)
	RadioGroup mRadioGroup;
	@ViewInject(id=R.id.title_layout)
	RelativeLayout title_layout;
	@ViewInject(id = R.id.title_tv)
	TextView title_tv;
	/**
	 * These are sent as query parameters, and pageNo is set only here, so each request asks for
	 * page 1 with 10 records.
	 */
	private String pageSize="10";
	private int pageNo=1;
	/**
	 * This starts as "true", so the first load shows submitted records, and the same string is
	 * passed on to the detail screen.
	 */
	private String isSubmit="true";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fire_activity_record);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here also refreshes the list when the user comes back from the detail screen.
		getData(isSubmit);
	}
	private void init(){
		title_tv.setText(getString(R.string.huojingling_dangan));
		title_layout.setBackgroundResource(R.drawable.login_title_bg);
		setTitleHeight(title_layout);
		mList=new ArrayList<RecordInfo>();
		// The adapter keeps this same list instance, so mList may be cleared and filled but must
		// not be reassigned.
		mAdapter=new RecordAdapter(mActivity, mList,  this);
		mListView.setAdapter(mAdapter);
	}
	public void itemClick(AdapterView<?> parent,View view,int position,long id){
		RecordInfo entity=(RecordInfo) parent.getItemAtPosition(position);
		if (entity!=null) {
			Intent intent=new Intent(mActivity, RecordDetailActivity.class);
			// Only this path adds isShare=1, and the adapter's startActivity callback does not.
			intent.putExtra("isShare", 1);
			// bundle is not created here, so keys from an earlier click stay in it and are
			// overwritten for "id" and "isSubmit".
			bundle.putString("id", entity.id);
			bundle.putString("isSubmit",isSubmit);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	public void onClick(View v){
		if (v==back_btn) {
			ActivityManager.getScreenManager().exitActivity(mActivity);
		}else if (v==record_rbAlreadyCommit) {
			isSubmit="true";
			getData(isSubmit);
		}else if (v==record_rbNotCommit) {
			isSubmit="false";
			getData(isSubmit);
		}
	}
	/**
	 * The parameter hides the field of the same name, and the callers pass the field's current
	 * value.
	 */
	private void getData(String isSubmit){
		AjaxParams ajaxParams=new AjaxParams();
		ajaxParams.put("pageSize", pageSize);
		ajaxParams.put("pageNo", String.valueOf(pageNo));
		ajaxParams.put("isSubmit", isSubmit);
		ajaxParams.put("userId", BaseApplication.getCurrentUserId());
		finalHttp.get("http://203.0.113.10:8080/yhhjl/list.jsonx", ajaxParams,new AjaxCallBack<String>() {
			private ProgressDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				// Clearing in onStart empties the list before the response arrives, so if the
				// request fails the list stays empty.
				mList.clear();
				mAdapter.notifyDataSetChanged();
				dialog=ProgressDialog.show(mActivity, "", getString(R.string.fire_loading));
				dialog.show();
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println(t);
				try {
					JSONObject jsonObject=new JSONObject(t);
					int status=jsonObject.getInt("status");
					// A non-zero status shows nothing, and the finally block still closes the
					// dialog.
					if (status == 0) {
						JSONArray array=jsonObject.getJSONArray("data");
						if (array.length()!=0) {
							ArrayList<RecordInfo> list=new ArrayList<RecordInfo>();
							for (int i = 0; i < array.length(); i++) {
								RecordInfo info=new RecordInfo();
								// If an element is not a JSON object, the cast throws, the catch
								// shows the network error and nothing from this response is added.
								JSONObject object=(JSONObject) array.opt(i);
								 if (object.has("id")) {
									info.id=object.getString("id");
								}
								// The keys are read as time, address and title, and a missing key
								// leaves that field at its default.
								if (object.has("时间")) {
									info.time=object.getString("时间");
								}
								if (object.has("地点")) {
									info.address=object.getString("地点");
								}
								if (object.has("标题")) {
									info.title=object.getString("标题");
								}
								list.add(info);
							}
							// The records are collected in a local list first, so a parse error
							// partway through adds none of them.
							mList.addAll(list);
							mAdapter.notifyDataSetChanged();
						}else {
							showMessage(R.string.fire_no_data);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMessage(R.string.fire_net_erro);
				}finally {
					// The finally block closes the dialog whether parsing succeeded, failed, or
					// the status was non-zero.
					if (dialog!=null&&dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
				}
				showMessage(R.string.fire_net_erro);
			}
		});
	}
	/**
	 *删除档案日志
	 * @param position
	 */
	private void deleteRecord(final int position){
		AjaxParams params=new AjaxParams();
		// The record is taken before the request and later removed by reference, so if the list
		// was reloaded in the meantime the remove finds nothing.
		final RecordInfo record=mList.get(position);
		params.put("ids", record.id);
		finalHttp.get("http://203.0.113.10:8080/app/content/delete.do", params,new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println(t);
				try {
					JSONObject jsonObject=new JSONObject(t);
					int status = jsonObject.getInt("status");
					if (status==0) {
						mList.remove(record);
						mAdapter.notifyDataSetChanged();
					}
					// The server's msg is shown for any status, and a missing "msg" goes to the
					// catch.
					showMessage(jsonObject.getString("msg"));
				} catch (Exception e) {
					showMessage(R.string.fire_net_erro);
				}
			}
		});
	}
	@Override
	public void delete(int position) {
		deleteRecord(position);
	}
	@Override
	public void startActivity(int position) {
		// mList.get throws for an out-of-range position, and the null check only covers null
		// entries.
		RecordInfo entity=mList.get(position);
		if (entity!=null) {
			Intent intent=new Intent(mActivity, RecordDetailActivity.class);
			bundle.putString("id", entity.id);
			bundle.putString("isSubmit",isSubmit);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}

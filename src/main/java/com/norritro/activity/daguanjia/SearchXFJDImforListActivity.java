/*
 * Loads and lists one of three kinds of records for a unit id. The "flag" extra (1, 2 or 3,
 * default 1) chooses the endpoint, the parameter name that carries the id, and the JSON fields
 * copied into each XFJDEntity. setView reads title, dwid and flag from the inherited bundle,
 * creates only the matching adapter and list pair, then calls the matching loader, whose callbacks
 * fill that pair. Each loader checks connectivity, posts through finalHttp, shows the progress bar
 * in onStart, and hides it after failure or parsing. Rows are shown only when the status is "0"
 * and the data array is non-empty; otherwise an alert appears, using the server's msg when
 * present.
 */
package com.norritro.activity.daguanjia;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritro.adapter.XFJDAdapter;
import com.norritro.core.ActivityManager;
import com.norritro.entity.XFJDEntity;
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

public class SearchXFJDImforListActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(id = R.id.title_layout)
	RelativeLayout title_layout;
	@ViewInject(id = R.id.title_tv)
	TextView title_tv;
	@ViewInject(id = R.id.listview)
	ListView listView;
	@ViewInject(click = "onClick", id = R.id.back_btn)
	View back_btn;
	@ViewInject(click = "onClick", id = R.id.progress_bar_ll)
	LinearLayout progress_bar_ll;
	@ViewInject(id = R.id.progressbar_tv)
	TextView progressbar_tv;
	private String dwid="";
	/**
	 * Defaults to 1, so a launch without a flag loads the first kind of list.
	 */
	private int flag=1;
	
	/**
	 * Each adapter and list pair is created in setView only when its flag is chosen; the other two
	 * pairs stay null.
	 */
	private XFJDAdapter PG_Adapter=null;
	private List<XFJDEntity> PG_List=null;
	
	private XFJDAdapter XF_Adapter=null;
	private List<XFJDEntity> XF_List=null;
	
	private XFJDAdapter HZ_Adapter=null;
	private List<XFJDEntity> HZ_List=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_xzxk_imfor_list_activity);
		title_layout.setBackgroundResource(R.drawable.login_title_bg);
		setTitleHeight(title_layout);
		setView();
	}
	private void setView() {
		title_tv.setText("消防大管家");
		if (bundle.containsKey("title")) {
			title_tv.setText(bundle.getString("title"));
		}
		if (bundle.containsKey("dwid")) {
			dwid=bundle.getString("dwid");
		}
		if (bundle.containsKey("flag")) {
			flag=bundle.getInt("flag");
		}
		Log.e("dwid",dwid );
		
		// A flag outside 1 to 3 creates no adapter and sends no request, leaving the list view
		// empty.
		if (flag==1) {
			PG_Adapter =new XFJDAdapter(mContext, 1); 
			PG_List =new ArrayList<XFJDEntity>();
			getDwpgData(dwid);
		}else if (flag==2){//消防设施
			XF_Adapter =new XFJDAdapter(mContext, 2); 
			XF_List =new ArrayList<XFJDEntity>();
			getXfssData(dwid);
		}else if (flag==3){//火灾隐患
			HZ_Adapter =new XFJDAdapter(mContext, 3); 
			HZ_List =new ArrayList<XFJDEntity>();
			getHzyhData(dwid);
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
	
	/**
	 * Sends the id under the key "dwid". Each row's BAPGSJ, BAPGCJ and BAPGDJ strings go into
	 * setPg_time, setPg_chengji and setPg_dengji.
	 */
	private void getDwpgData(final String dwid) {
		// When checkNetWork reports "NONE", only an alert is shown and no request is made, so the
		// progress bar never appears.
		if (LocationUtil.checkNetWork(mContext).equals("NONE")) {
			MessageUtil.alertMessage(mContext, R.string.sys_network_error);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("dwid", dwid);
			finalHttp.post("http://203.0.113.10:8080/app/bsztcAllListAct/xfdgjdwxzwpg.jspx", params, new AjaxCallBack<String>() {
		        @Override
		        public void onStart() {
		            super.onStart();
		            // 开始http请求的时候回调
		            progressbar_tv.setText(R.string.fire_loading);
    				progress_bar_ll.setVisibility(View.VISIBLE);
		        }
		        @Override
		        public void onFailure(Throwable t, int errorNo, String strMsg) {
		            super.onFailure(t, errorNo, strMsg);
		            progress_bar_ll.setVisibility(View.GONE);
		            if ("NONE".equals(LocationUtil.checkNetWork(mContext))) {
		    			MessageUtil.alertMessage(mContext, mActivity.getString(R.string.sys_network_error));
		    		} else {
		    			MessageUtil.alertMessage(mContext, mActivity.getString(R.string.fire_getdata_erro));
		    		}
		        }
		        @Override
		        public void onSuccess(String t) {
		            super.onSuccess(t);
		            Log.i("getData：", t);
		            if (StringUtil.isNotEmpty(t)) {
		    			try {
		    				JSONObject jsonObject = new JSONObject(t);
		    				// optString turns a numeric 0 into "0", so both forms match. A missing
		    				// status yields "" and falls to the error branch.
		    				if ("0".equals(jsonObject.optString("status"))) {
		    						
		    						// getJSONArray throws if "data" is absent or not an array. The
		    						// catch below only prints the stack trace, so no alert is
		    						// shown and just the progress bar is hidden.
		    						JSONArray array=jsonObject.getJSONArray("data");
		    						if (array!=null && array.length()>0) {
										// Each entity's id is its array index: three rows get ids
										// 0, 1 and 2. getString throws on a missing field, which
										// ends the loop before the adapter is set. Rows already
										// added stay in PG_List.
										for (int i = 0; i < array.length(); i++) {
											JSONObject o=array.getJSONObject(i);
											XFJDEntity entity =new XFJDEntity(); 
											entity.setId(i);
											entity.setPg_time(o.getString("BAPGSJ"));
											entity.setPg_chengji(o.getString("BAPGCJ"));
											entity.setPg_dengji(o.getString("BAPGDJ"));
											PG_List.add(entity);
										}
										// The adapter gets the whole list and is attached only
										// after every row has parsed.
										PG_Adapter.setList(PG_List);
										listView.setAdapter(PG_Adapter);
									}else {
										MessageUtil.alertMessage(mContext,R.string.fire_no_data);
									}
								progress_bar_ll.setVisibility(View.GONE);
		    				}else {
								// For a non-"0" status, the server's msg is shown when non-empty;
								// otherwise the generic fetch-error string is shown.
								String msgerror=jsonObject.optString("msg");
								if (StringUtil.isNotEmpty(msgerror)) {
									MessageUtil.alertMessage(mContext,msgerror);
								}else {
									MessageUtil.alertMessage(mContext,R.string.fire_getdata_erro);
								}
							}
		    			} catch (JSONException e) {
		    				e.printStackTrace();
		    			}
		    			progress_bar_ll.setVisibility(View.GONE);
		    		} else {
		    			MessageUtil.alertMessage(mContext,R.string.fire_getdata_erro);
		    			progress_bar_ll.setVisibility(View.GONE);
		    		}
		            progress_bar_ll.setVisibility(View.GONE);
		        }
		    });
		}
	}
	
	/**
	 * Follows the same flow as getDwpgData, but sends the id under "shdwid" and fills each row
	 * from WBRQ1, WBDW and WBJL.
	 */
	private void getXfssData(final String dwid) {
		if (LocationUtil.checkNetWork(mContext).equals("NONE")) {
			MessageUtil.alertMessage(mContext, R.string.sys_network_error);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("shdwid", dwid);
			finalHttp.post("http://203.0.113.10:8080/app/bsztcAllListAct/xfdgjdwxxfsswbqk.jspx", params, new AjaxCallBack<String>() {
		        @Override
		        public void onStart() {
		            super.onStart();
		            // 开始http请求的时候回调
		            progressbar_tv.setText(R.string.fire_loading);
    				progress_bar_ll.setVisibility(View.VISIBLE);
		        }
		        @Override
		        public void onFailure(Throwable t, int errorNo, String strMsg) {
		            super.onFailure(t, errorNo, strMsg);
		            progress_bar_ll.setVisibility(View.GONE);
		            if ("NONE".equals(LocationUtil.checkNetWork(mContext))) {
		    			MessageUtil.alertMessage(mContext, mActivity.getString(R.string.sys_network_error));
		    		} else {
		    			MessageUtil.alertMessage(mContext, mActivity.getString(R.string.fire_getdata_erro));
		    		}
		        }
		        @Override
		        public void onSuccess(String t) {
		            super.onSuccess(t);
		            Log.i("getData：", t);
		            if (StringUtil.isNotEmpty(t)) {
		    			try {
		    				JSONObject jsonObject = new JSONObject(t);
		    				// The same status, data and exception rules as in getDwpgData apply,
		    				// with XF_List and XF_Adapter as the target.
		    				if ("0".equals(jsonObject.optString("status"))) {
		    						
		    						JSONArray array=jsonObject.getJSONArray("data");
		    						if (array!=null && array.length()>0) {
										// Rows are appended to XF_List, which setView creates
										// once, so each loaded row adds to that one list.
										for (int i = 0; i < array.length(); i++) {
											JSONObject o=array.getJSONObject(i);
											XFJDEntity entity =new XFJDEntity(); 
											entity.setId(i);
											entity.setXf_time(o.getString("WBRQ1"));//维保时间
											entity.setXf_weibao_qi(o.getString("WBDW"));
											entity.setXf_weibao_jie(o.getString("WBJL"));
											XF_List.add(entity);
										}
										XF_Adapter.setList(XF_List);
										listView.setAdapter(XF_Adapter);
									}else {
										MessageUtil.alertMessage(mContext,R.string.fire_no_data);
									}
								progress_bar_ll.setVisibility(View.GONE);
		    				}else {
								String msgerror=jsonObject.optString("msg");
								if (StringUtil.isNotEmpty(msgerror)) {
									MessageUtil.alertMessage(mContext,msgerror);
								}else {
									MessageUtil.alertMessage(mContext,R.string.fire_getdata_erro);
								}
							}
		    			} catch (JSONException e) {
		    				e.printStackTrace();
		    			}
		    			progress_bar_ll.setVisibility(View.GONE);
		    		} else {
		    			MessageUtil.alertMessage(mContext,R.string.fire_getdata_erro);
		    			progress_bar_ll.setVisibility(View.GONE);
		    		}
		            progress_bar_ll.setVisibility(View.GONE);
		        }
		    });
		}
	}
	
	/**
	 * Follows the same flow again, but sends the id under "xmbh" and copies four fields per row:
	 * WFXX, FWAY, JCSJ and ZGSJ.
	 */
	private void getHzyhData(final String dwid) {
		if (LocationUtil.checkNetWork(mContext).equals("NONE")) {
			MessageUtil.alertMessage(mContext, R.string.sys_network_error);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("xmbh", dwid);
			finalHttp.post("http://203.0.113.10:8080/app/bsztcAllListAct/xfdgjdwhzyhzgqk.jspx", params, new AjaxCallBack<String>() {
		        @Override
		        public void onStart() {
		            super.onStart();
		            // 开始http请求的时候回调
		            progressbar_tv.setText(R.string.fire_loading);
    				progress_bar_ll.setVisibility(View.VISIBLE);
		        }

		        @Override
		        public void onFailure(Throwable t, int errorNo, String strMsg) {
		            super.onFailure(t, errorNo, strMsg);
		            progress_bar_ll.setVisibility(View.GONE);
		            if ("NONE".equals(LocationUtil.checkNetWork(mContext))) {
		    			MessageUtil.alertMessage(mContext, mActivity.getString(R.string.sys_network_error));
		    		} else {
		    			MessageUtil.alertMessage(mContext, mActivity.getString(R.string.fire_getdata_erro));
		    		}
		        }

		        @Override
		        public void onSuccess(String t) {
		            super.onSuccess(t);
		            Log.i("getData：", t);
		            if (StringUtil.isNotEmpty(t)) {
		    			try {
		    				JSONObject jsonObject = new JSONObject(t);
		    				// As in the other loaders, a missing "data" array or row field jumps
		    				// to the catch. HZ_Adapter is then never attached.
		    				if ("0".equals(jsonObject.optString("status"))) {
		    						
		    						JSONArray array=jsonObject.getJSONArray("data");
		    						if (array!=null && array.length()>0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject o=array.getJSONObject(i);
											XFJDEntity entity =new XFJDEntity(); 
											entity.setId(i);
											entity.setHz_yinghuan(o.getString("WFXX"));
											entity.setHz_laiyuan(o.getString("FWAY"));
											entity.setHz_jiance_time(o.getString("JCSJ"));//检测时间
											entity.setHz_zhenggai_time(o.getString("ZGSJ"));//整改时间
											HZ_List.add(entity);
										}
										// Attached only when at least one row has parsed; an empty
										// array shows the no-data alert instead.
										HZ_Adapter.setList(HZ_List);
										listView.setAdapter(HZ_Adapter);
									}else {
										MessageUtil.alertMessage(mContext,R.string.fire_no_data);
									}
								progress_bar_ll.setVisibility(View.GONE);
		    				}else {
								String msgerror=jsonObject.optString("msg");
								if (StringUtil.isNotEmpty(msgerror)) {
									MessageUtil.alertMessage(mContext,msgerror);
								}else {
									MessageUtil.alertMessage(mContext,R.string.fire_getdata_erro);
								}
							}
		    			} catch (JSONException e) {
		    				e.printStackTrace();
		    			}
		    			progress_bar_ll.setVisibility(View.GONE);
		    		} else {
		    			MessageUtil.alertMessage(mContext,R.string.fire_getdata_erro);
		    			progress_bar_ll.setVisibility(View.GONE);
		    		}
		            progress_bar_ll.setVisibility(View.GONE);
		        }
		    });
		}
	}
}

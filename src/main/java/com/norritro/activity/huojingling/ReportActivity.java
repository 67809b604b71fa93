/*
 * Collects a report made of a title, a description, an address and up to three pictures, and posts
 * it to the server either as a draft (save) or as a submission (commit). Each picture is uploaded
 * on its own as soon as it is picked; the path the server returns is kept per slot and later sent
 * in the query string of the report post. The address comes either from typed city, district and
 * street fields, whose city and district choices are fed by area data fetched shortly after
 * start-up, or from a map screen that returns place details through onActivityResult. The shared
 * counter flag ties the picture handlers together: picking sets it to the slot being filled, and
 * the delete broadcast receiver shifts pictures left and lowers it.
 */
package com.norritro.activity.huojingling;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritro.adapter.SelectAreaAdapter;
import com.norritro.core.ActivityManager;
import com.norritro.core.BaseApplication;
import com.norritro.entity.AreaAddressEntity;
import com.norritro.fireprotection.activity.BaseActivity;
import com.norritro.fireprotection.activity.R;
import com.norritro.util.AddPicture;
import com.norritro.util.GlobalUtil;
import com.norritro.util.ImageOperation;
import com.norritro.util.ImageUtils;
import com.norritro.util.MessageUtil;
import com.norritro.util.ScreenUtil;
import com.norritro.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views annotated with a click attribute send their clicks to onClick, which tells them apart by
 * comparing references. Picture state lives in parallel per-slot fields (picPathN, picFileN,
 * attachmentPathN) that the picking, upload and delete code must keep in step.
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(id = R.id.title_layout)
	RelativeLayout title_layout;
	@ViewInject(id = R.id.title_tv)
	TextView title_tv;
	@ViewInject(click = "onClick", id = R.id.back_btn)
	View back_btn;	
	@ViewInject(click = "onClick", id = R.id.add_pic_i1)
	ImageView add_pic_i1;
	@ViewInject(click = "onClick", id = R.id.add_pic_i2)
	ImageView add_pic_i2;
	@ViewInject(click = "onClick", id = R.id.add_pic_i3)
	ImageView add_pic_i3;	
	@ViewInject(click = "onClick", id = R.id.huojingling_btn_save)
	TextView huojingling_btn_save;
	@ViewInject(click = "onClick", id = R.id.huojingling_btn_commit)
	TextView huojingling_btn_commit;
	@ViewInject(click = "onClick", id = R.id.huojingling_btn_cancle)
	TextView huojingling_btn_cancle;
	@ViewInject(id = R.id.record_etTitle)
	EditText record_etTitle;
	@ViewInject(id = R.id.choose_shi_tt)
	TextView choose_shi_tt;//选择市
	@ViewInject(id = R.id.choose_qu_tt)
	TextView choose_qu_tt;//选择区
	@ViewInject(id = R.id.choose_jiedao_tt)
	EditText choose_jiedao_tt;// 手填,选择街道
	@ViewInject(id = R.id.choose_address_map_tt)
	EditText choose_address_map_tt;//选择图
		
	@ViewInject(click = "onClick", id = R.id.choose_address_way1)
	LinearLayout choose_address_way1;//方式按钮一
	@ViewInject(click = "onClick", id = R.id.choose_address_way2)
	LinearLayout choose_address_way2;//方式按钮二
	@ViewInject(click = "onClick", id = R.id.choose_address_map_ico)
	ImageView choose_address_map_ico;//选择地图
	@ViewInject(click = "onClick", id = R.id.choose_address_way_ico1)
	ImageView choose_address_way_ico1;//选择地址方式一图标
	@ViewInject(click = "onClick", id = R.id.choose_address_way_ico2)
	ImageView choose_address_way_ico2;//选择地址方式二图标
	
	@ViewInject(click = "onClick", id = R.id.choose_shi_ll)
	LinearLayout choose_shi_ll;//选择市
	@ViewInject(click = "onClick", id = R.id.choose_qu_ll)
	LinearLayout choose_qu_ll;//选择区
	@ViewInject(id = R.id.report_despcript)
	EditText report_despcript;

	/**
	 * Rebuilt by setList on every viewer launch; picList holds the local paths handed to the
	 * large-image screen and imgUrl the last of them.
	 */
	private String imgUrl;
	private ArrayList<String> picList;
	/**
	 * Local file behind each slot. onActivityResult uses the file of the current slot as the
	 * upload body.
	 */
	private File picFile1;
	private File picFile2;
	private File picFile3;
	// 添加图片
	private AddPicture addPicture;
	private int screenWidth;
	private int screenHeight;

	/**
	 * flag is the slot (1 to 3) the pending pick is for, and also serves as the count of filled
	 * slots that setList and the delete receiver read; 0 means no picture. lastflag keeps the
	 * value after the last successful pick so that a cancelled or rejected pick can put flag back.
	 */
	private int flag = 0;
	private int lastflag = 0;

	private String pictureName = "";
	/**
	 * Filled by the upload callback with the path the server returned. An empty value gives an
	 * empty picPaths parameter in the report URL.
	 */
	private String attachmentPath1 = "";// 图片上传（1）路径
	private String attachmentPath2 = "";// 图片上传（2）路径
	private String attachmentPath3 = "";// 图片上传（3）路径
	private String picPath1 = null;
	private String picPath2 = null;
	private String picPath3 = null;

	/**
	 * Which slot icon was tapped; passed to the viewer as "selectN".
	 */
	private int selectNum = 0;
	private MyBroadcastReciver receiver;
	private PopupWindow popupWindow = null;
	private List<String> name_list = null;
	private List<String> citys_list = null;
	private SelectAreaAdapter areaAdapter = null;
	/**
	 * Null until getAreaData parses a non-empty "data" array. name_list is rebuilt from it in the
	 * same order, so a popup position also indexes mList. citys_list is replaced by the chosen
	 * city's list.
	 */
	private List<AreaAddressEntity> mList = null;
	
	/**
	 * Set only by a successful map result (request 257) and read by sendData only when addressType
	 * is "2".
	 */
	private String Province = null;//省
	private String City =  null;//市
	private String District = null;//区县
	private String addressStreet = null;//街道
	private String Latitude = null;//纬度
	private String Longitude = null;//经度

	private String address = null;
	/**
	 * "1" means typed city, district and street; "2" means a point picked on the map. It starts as
	 * "1" and is changed only by the way and map icon clicks.
	 */
	private String addressType = "1";
	private String title = null;
	private String description = null;// 描述

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fire_activity_record_takephoto);
		screenWidth = ScreenUtil.getScreenWidth(mActivity);
		screenHeight = ScreenUtil.getScreenHeight(mActivity);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		if (v == back_btn) {
			ActivityManager.getScreenManager().exitActivity(mActivity);
		} else if (v == add_pic_i1) {
			//根据图片状态,决定功能（1）进入"添加图",
			selectNum=1;
			if (StringUtil.isEmpty(picPath1)) {
				flag = 1;
				addPicture.add();
			} else {//（2）进入显示大图,
				if(StringUtil.isEmpty(picPath2)){
					flag=1;
				}
				selectNum=1;//标识点击的是第一张图图标
				setList(flag,selectNum);
			}
		} else if (v == add_pic_i2) {
			if (StringUtil.isEmpty(picPath2)) {
				flag = 2;
				addPicture.add();
			} else {
				if(StringUtil.isEmpty(picPath3)){
					flag=2;
				}
				selectNum=2;
				setList(flag,selectNum);
			}
		} else if (v == add_pic_i3) {
			if (StringUtil.isEmpty(picPath3)) {
				flag = 3;
				addPicture.add();
			} else {
				// Slot 3 leaves flag unchanged, so the viewer gets every filled picture.
				selectNum=3;
				setList(flag,selectNum);
			}
		}
		else if (v== huojingling_btn_cancle) {
			ActivityManager.getScreenManager().exitActivity(mActivity);
		}else if(v==huojingling_btn_save){
			// Save and commit read the same fields. The only difference is the isSubmit value,
			// false here and true for commit, which ends up in attr_isSubmit.
			if(StringUtil.isEmpty(BaseApplication.getCurrentUserId())){
				MessageUtil.alertMessage(mContext,getString(R.string.not_login_tt));
			}else{
				title = record_etTitle.getText().toString().trim();
				String addCity = choose_shi_tt.getText().toString().trim();
				String addArea = choose_qu_tt.getText().toString().trim();
				String addStreet = choose_jiedao_tt.getText().toString()
						.trim();
				description =report_despcript.getText().toString().trim();
				String location = choose_address_map_tt.getText().toString().trim();
				verificationInfor(false,addressType,title,addCity,addArea,addStreet,description,Latitude,Longitude,location);
			}
		}else if(v==huojingling_btn_commit){
			if(StringUtil.isEmpty(BaseApplication.getCurrentUserId())){
				MessageUtil.alertMessage(mContext,getString(R.string.not_login_tt));
			}else{
				title = record_etTitle.getText().toString().trim();
				String addCity = choose_shi_tt.getText().toString().trim();
				String addArea = choose_qu_tt.getText().toString().trim();
				String addStreet = choose_jiedao_tt.getText().toString()
						.trim();
				description =report_despcript.getText().toString().trim();
				String location = choose_address_map_tt.getText().toString().trim();
				verificationInfor(true,addressType,title,addCity,addArea,addStreet,description,Latitude,Longitude,location);
			}
		}
		//选择市
		else if(v==choose_shi_ll){
			// Needs the area data to have arrived; before that the tap only shows
			// fire_get_address_no. Clearing name_list first keeps repeated taps from stacking
			// duplicate names.
			if(mList!=null&&mList.size()>0){
				name_list.clear();
				for(int i=0 ;i<mList.size() ;i++){
					String name = mList.get(i).getName();
					name_list.add(name);
				}
				if (name_list != null && name_list.size() > 0) {
					initPopupWindow(choose_shi_ll, name_list, 1);
				} else {
					MessageUtil.alertMessage(mContext,
							getString(R.string.fire_get_address_no1));
				}
			}else{
				MessageUtil.alertMessage(mContext,
						getString(R.string.fire_get_address_no));
			}
		}
		//选择具体区类别
		else if(v==choose_qu_ll){
			// The district list exists only after a city has been chosen in the city popup, which
			// also sets the text checked here.
			String addCity_qu = choose_shi_tt.getText().toString().trim();
			if (StringUtil.isEmpty(addCity_qu)) {
				MessageUtil.alertMessage(mContext, getString(R.string.fire_get_address_no2));
			} else {
				if (citys_list != null && citys_list.size() > 0) {
					initPopupWindow(choose_qu_ll, citys_list, 2);
				} else {
					MessageUtil.alertMessage(mContext,
							getString(R.string.fire_get_address_no1));
				}
			}
		}
		//选择方案一,手填
		else if(v == choose_address_way1||v==choose_address_way_ico1){
			// Manual mode clears the map field's hint. The map field text and the stored
			// coordinates are left as they are.
			addressType = "1";
			choose_address_way_ico1.setImageResource(R.drawable.select_address_ico_p);
			choose_address_way_ico2.setImageResource(R.drawable.select_address_ico_n);
			choose_address_map_tt.setHint("");
		}
		//选择方案二,屏幕选点
		else if(v == choose_address_way2||v==choose_address_way_ico2){
			addressType = "2";
			choose_address_way_ico1.setImageResource(R.drawable.select_address_ico_n);
			choose_address_way_ico2.setImageResource(R.drawable.select_address_ico_p);
			choose_address_map_tt.setHint(R.string.fire_get_address_mao_btn);
		}
		//点击地图
		else if(v==choose_address_map_ico){
			// Also switches to map mode. The chosen place comes back in onActivityResult under
			// request code 257.
			addressType = "2";
			choose_address_way_ico1.setImageResource(R.drawable.select_address_ico_n);
			choose_address_way_ico2.setImageResource(R.drawable.select_address_ico_p);
			Intent intent = new Intent(mContext,MapChooseAddActivity.class);
			startActivityForResult(intent,257);
		}
	}

	private void initView() {
		// The receiver is registered here and unregistered in onDestroy, both through mContext, so
		// each created activity registers exactly once.
		registerBoradcastReceiver();
		// 初始化添加图片
		addPicture = new AddPicture(this);
		// 初始化title
		title_tv.setText(getString(R.string.huojingling_take_photo));
		title_layout.setBackgroundResource(R.drawable.login_title_bg);
		setTitleHeight(title_layout);
		picList = new ArrayList<String>();
		name_list = new ArrayList<String>();
		citys_list = new ArrayList<String>();
		
		// The area request is posted 300 ms later on the main thread's Handler. Its answer arrives
		// asynchronously, so the city popup stays unavailable until onSuccess fills mList.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getAreaData();
			}
		}, 300);
		
	}
	//获取城市区域
	private void getAreaData() {
		AjaxParams ajaxParams = new AjaxParams();
		// Expected reply: an object with "status"; when it is 0, a "data" array of objects, each
		// with "name" and a "citys" array. Any other status shows the server's "msg". Parse errors
		// are only logged, and mList then holds the entries parsed before the error.
		finalHttp.get("http://203.0.113.10:8080/yhhjl/city.jsonx", ajaxParams, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.i("area_data", t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						JSONArray array = jsonObject.getJSONArray("data");
						if (array.length() > 0) {
							mList = new ArrayList<AreaAddressEntity>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								AreaAddressEntity addressEntity = new AreaAddressEntity();
								String name = object.getString("name");
								addressEntity.setName(name);
								JSONArray cityArray = object.getJSONArray("citys");
								List<String> cityList = new ArrayList<String>();
								for (int j = 0; j < cityArray.length(); j++) {
									// Each city entry is taken through toString, so non-string
									// JSON values still become strings.
									String cityOb = cityArray.get(j).toString();
									cityList.add(cityOb);
								}
								addressEntity.setList(cityList);
								mList.add(addressEntity);
							}
						} else {
							MessageUtil.alertMessage(mContext,getString(R.string.fire_get_address_no));
						}
					} else {
						MessageUtil.alertMessage(mContext,jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				MessageUtil.alertMessage(mContext, getString(R.string.fire_net_erro));
			}
		});
	}
	/**
	 *检验 
	 */
	private void verificationInfor(boolean isSubmit, String addressType, String title,
			String addCity, String addArea, String addStreet,
			String description, String Latitude, String Longitude, String location) {
		// Checks run in a fixed order and stop at the first failure with a message: title, then
		// the address fields of the chosen mode, then description. Only the title, street and
		// description failures move focus. The parameters shadow the fields with the same names,
		// but the callers pass the current field values. Example: in map mode with no map pick
		// yet, location is empty and fire_send_empty_location is shown.
		if (StringUtil.isEmpty(title)) {
			MessageUtil.alertMessage(mActivity, R.string.fire_send_empty_title);
			setFocusable(record_etTitle);
		} else {
			if ("1".equals(addressType)) {
				if (StringUtil.isEmpty(addCity)) {
					MessageUtil.alertMessage(mActivity,
							R.string.fire_get_address_no2);
					return;
				}
				if (StringUtil.isEmpty(addArea)) {
					MessageUtil.alertMessage(mActivity,
							R.string.fire_get_address_no3);
					return;
				}
				if (StringUtil.isEmpty(addStreet)) {
					MessageUtil.alertMessage(mActivity,
							R.string.fire_send_empty_street);
					setFocusable(choose_jiedao_tt);
					return;
				}
			} else {
				// In map mode the location text is filled only by a map result, which also sets
				// Latitude and Longitude, so the later coordinate checks normally pass once this
				// one does.
				if(StringUtil.isEmpty(location)){
					MessageUtil.alertMessage(mActivity,
							R.string.fire_send_empty_location);
					return;
				}
				if(StringUtil.isEmpty(Latitude)){
					MessageUtil.alertMessage(mActivity,
							R.string.fire_send_empty_lat);
					return;
				}
				if(StringUtil.isEmpty(Longitude)){
					MessageUtil.alertMessage(mActivity,
							R.string.fire_send_empty_long);
					return;
				}
			}
			if (StringUtil.isEmpty(description)) {
				MessageUtil.alertMessage(mActivity,
						R.string.fire_send_empty_description);
				setFocusable(report_despcript);
			} else {
				sendData(isSubmit,location,addCity,addArea,addStreet);
			}
		}
	}
	
	/**
	 * title, description and addressType are read from the fields set in onClick; city, area and
	 * street come from the arguments, and only manual mode uses them.
	 */
	private void sendData(boolean isSubmit, String location, String city,
			String area, String street) {
		AjaxParams params = new AjaxParams();
		params.put("title", title);
		params.put("description", description);
		
		params.put("attr_addressType", addressType);
		if("2".equals(addressType)){
			params.put("attr_longitude", Longitude);
			params.put("attr_latitude", Latitude);
			params.put("attr_location", location);
			// The map street has the city and district names removed when all three values are
			// non-null. Example: City "A市", District "B区", addressStreet "A市B区C路" gives "C路". If
			// any of them is null, addressStreet is sent unchanged.
			String street_temp = addressStreet == null || City == null || District == null ? addressStreet
					: addressStreet.replace(City,"").replace(District, "");
			params.put("attr_street", street_temp);
			params.put("attr_city", City);
			params.put("attr_area", District);
		}else{
			// Manual mode appends 市 to the city. Example: city "A", area "B", street "C" gives
			// location "A市BC" and attr_city "A市".
			params.put("attr_location",city+"市"+area+street);
			params.put("attr_street", street);
			params.put("attr_city", city+"市");
			params.put("attr_area", area);
		}
		params.put("channelId","92");
		params.put("attr_isSubmit", isSubmit+"");//是否提交
		params.put("model.id","20");
		params.put("userId",BaseApplication.getCurrentUserId());
		// The three uploaded picture paths go in the query string as repeated picPaths parameters,
		// each followed by an empty picDescs; the other values go in the post body.
		String send_path = "http://203.0.113.10:8080/app/content/anonymSave.do?picPaths="+attachmentPath1+"&picDescs=&picPaths="+attachmentPath2+"&picDescs=&picPaths="+attachmentPath3+"&picDescs=";
		finalHttp.post(send_path, params,new AjaxCallBack<String>() {
			// One dialog per request. It is shown in onStart and dismissed in onSuccess's finally
			// block or in onFailure, so it never outlives the answer.
			private ProgressDialog dialog;
							
			@Override
			public void onStart() {
				super.onStart();
				dialog = ProgressDialog.show(mActivity,"",
						getString(R.string.fire_loading2));
				dialog.setCancelable(true);
				dialog.show();
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.i("send_data", t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					int status = jsonObject.getInt("status");
					// Status 0 confirms the post and closes the screen. Any other status shows the
					// server message and keeps the entered data for another try.
					if (status == 0) {
						MessageUtil.alertMessage(mContext,R.string.fire_send_ok);
						ActivityManager.getScreenManager().exitActivity(mActivity);
					} else {
						MessageUtil.alertMessage(mContext,jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				MessageUtil.alertMessage(mContext, getString(R.string.fire_net_erro));
			}
		});
	}
	

	/**
	 * The flag parameter shadows the field and only selects the target: 1 fills the city, anything
	 * else fills the district. The popup is a quarter of the screen wide and is shown under the
	 * anchor, shifted 20 px left.
	 */
	private void initPopupWindow(View v,final List<String> list, final int flag) {
		areaAdapter = new SelectAreaAdapter(mContext);
		areaAdapter.setList(list);

		int screenWidth = ScreenUtil.getScreenWidth(mActivity);
		ScreenUtil.getScreenHeight(mActivity);

		View propertyView = getLayoutInflater().inflate(
				R.layout.area_address_popupwindow, null);
		ListView propertyLV = (ListView) propertyView.findViewById(R.id.list);
		propertyLV.setBackgroundColor(getResources().getColor(R.color.report_color_scrollbar));
		propertyLV.setAdapter(areaAdapter);
		// Must run after setAdapter, because the height is computed from the adapter's rows.
		getTotalHeightofListView(propertyLV);
		popupWindow = new PopupWindow(propertyView, screenWidth / 4,
				 LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is what lets the popup close on an outside touch or the back key.
		BitmapDrawable dw = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true); // 设置弹出窗体可点击
		popupWindow.showAsDropDown(v, -20, 0);
		propertyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (flag == 1) {
					choose_shi_tt.setText(list.get(position));
					// Picking a city swaps in that city's district list; the district text already
					// shown is not cleared.
					citys_list = mList.get(position).getList();
				} else {
					choose_qu_tt.setText(list.get(position)); 
				}
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Sizes the list to at most three rows, so longer lists scroll inside the popup. The first
	 * min(count, 3) rows are measured with no constraints, and dividers between them are added.
	 * Example: five 40 px rows with a 1 px divider give 3*40 + 2*1 = 122 px.
	 */
	public void getTotalHeightofListView(ListView listView) {  
	    ListAdapter mAdapter = listView.getAdapter();   
	    if (mAdapter == null) {  
	        return;  
	    }
	    int totalHeight = 0; 
	    
	    int num = mAdapter.getCount() > 3 ? 3 : mAdapter.getCount(); 
	    for (int i = 0; i < num; i++) {  
	        View mView = mAdapter.getView(i, null, listView);  
	        mView.measure(
	            	View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),   
	            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));  
	        totalHeight += mView.getMeasuredHeight();  
	    }  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight  
	            + (listView.getDividerHeight() * (num - 1));  
	    listView.setLayoutParams(params);
	    listView.requestLayout();
	}  
	
	/**
	 * 选择保存图片到本地，返回本地路径
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The map screen's answer. Its extras overwrite all place fields, and the location field
		// is disabled so the map address cannot be edited by hand.
		if(requestCode==257){
			if(resultCode == RESULT_OK){
				address = data.getExtras().getString("address");
				Province = data.getExtras().getString("Province");
				City  = data.getExtras().getString("City");
				District = data.getExtras().getString("District");
				addressStreet = data.getExtras().getString("addressStreet");
				Latitude = data.getExtras().getString("Latitude");
				Longitude =  data.getExtras().getString("Longitude");
				choose_address_map_tt.setEnabled(false);
				choose_address_map_tt.setText(address);
			}
		} else {
			if (requestCode == 1) {
				// 拍照
				if (resultCode == RESULT_OK) {
					// Camera result: the bitmap from the "data" extra goes through
					// ImageUtils.zoomBitmap2 with 800 by 800 and is saved as a
					// millisecond-timestamp JPEG at quality 100 under GlobalUtil.IMAGE_PATH.
					Bitmap bmp = (Bitmap) data.getExtras().get("data");
					// 对图进行压缩
					bmp = ImageUtils.zoomBitmap2(bmp, 800, 800);
					// 保存图片
					String filename = System.currentTimeMillis() + ".jpg";// 图片名
					File vFile = new File(GlobalUtil.IMAGE_PATH + "/");
					if (!vFile.exists()) {
						vFile.mkdirs();
					}
					pictureName = GlobalUtil.IMAGE_PATH + filename;
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(pictureName);
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
						// The slot fields and lastflag are updated only after the output stream
						// opened; on FileNotFoundException they keep their old values.
						switch (flag) {
						case 1:
							picPath1 = pictureName;
							picFile1 = new File(pictureName);
							Log.i("pictureName1", pictureName);
							break;
						case 2:
							picPath2 = pictureName;
							picFile2 = new File(pictureName);
							Log.i("pictureName2", pictureName);
							break;
						case 3:
							picPath3 = pictureName;
							picFile3 = new File(pictureName);
							Log.i("pictureName3", pictureName);
							break;
						}
						lastflag = flag;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						try {
							if (out != null) {
								out.flush();
								out.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Shows the new picture and reveals the next slot's add icon, so slots
						// fill strictly left to right.
						if (flag == 1) {
							add_pic_i1.setImageBitmap(bmp);
							add_pic_i2.setImageResource(R.drawable.add_pic_ico);
							add_pic_i2.setClickable(true);
							add_pic_i2.setVisibility(View.VISIBLE);
						} else if (flag == 2) {
							add_pic_i2.setImageBitmap(bmp);
							add_pic_i3.setImageResource(R.drawable.add_pic_ico);
							add_pic_i3.setVisibility(View.VISIBLE);
							add_pic_i3.setClickable(true);
						} else if (flag == 3) {
							add_pic_i3.setImageBitmap(bmp);
						}
					}
				} else if (resultCode == RESULT_CANCELED) {
					// A cancelled pick restores the slot count from before the pick.
					flag = lastflag;
				}
			} else if (requestCode == 2) {
				// 相册
				if (resultCode == RESULT_OK) {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Gallery result: the returned Uri is resolved to a file path through the
					// MediaStore DATA column, and that path goes through ImageUtils.zoomBitmap2.
					// The returned path is what is stored and uploaded.
					Cursor actualimagecursor = managedQuery(uri, proj, null, null,null);
					if (actualimagecursor != null) {
						// 设置BitmapFactory
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inDither = false;
						opt.inPurgeable = true;
						opt.inInputShareable = true;
						opt.inPreferredConfig = Bitmap.Config.RGB_565;
						opt.inTempStorage = new byte[32 * 1024];
						// The preview is decoded at half size in RGB_565. Example: a 4000x3000
						// image becomes 2000x1500 at two bytes per pixel.
						opt.inSampleSize = 2;
						// 获得图片路径
						ContentResolver cr = getContentResolver();
						int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						String path = ImageUtils.zoomBitmap2(actualimagecursor.getString(actual_image_column_index));
						Log.i("path", "" + path);
						// 判断是否是图片文件，不是则提示
						if (path == null || !path.endsWith("png") && !path.endsWith("jpg")&& !path.endsWith("JPG")) {
							addPicture.alertDialog();
							flag = lastflag;
							return;
						} else {
							switch (flag) {
							case 1:
								picPath1 = path;
								picFile1 = new File(path);
								break;
							case 2:
								picPath2 = path;
								picFile2 = new File(path);
								break;
							case 3:
								picPath3 = path;
								picFile3 = new File(path);
								break;
							}
							lastflag = flag;
							try {
								// The preview is decoded from the original Uri, not from the
								// returned path.
								InputStream in = cr.openInputStream(uri);
								Bitmap bmp = BitmapFactory.decodeStream(in, null, opt);
								in.close();
								if (flag == 1) {
									add_pic_i1.setImageBitmap(bmp);
									add_pic_i2.setVisibility(View.VISIBLE);
									add_pic_i2.setClickable(true);
									add_pic_i2.setImageResource(R.drawable.add_pic_ico);
								} else if (flag == 2) {
									add_pic_i2.setImageBitmap(bmp);
									add_pic_i3.setClickable(true);
									add_pic_i3.setImageResource(R.drawable.add_pic_ico);
									add_pic_i3.setVisibility(View.VISIBLE);
								} else if (flag == 3) {
									add_pic_i3.setImageBitmap(bmp);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else {
						addPicture.alertDialog();
					}
				} else if (resultCode == RESULT_CANCELED) {
					flag = lastflag;
				}
			}
			// Every successful camera or gallery pick that reaches this point uploads the current
			// slot's file at once. Cancelled or failed results stop here.
			if (resultCode != RESULT_OK) {
				return;
			}
			AjaxParams picParams = new AjaxParams();
			try {
				switch (flag) {
				case 1:
					if(picFile1!=null){
						picParams.put("attachmentFile", picFile1);
					}else{
						return;
					}
					break;
				case 2:
					if(picFile2!=null){
						picParams.put("attachmentFile", picFile2);
					}else{
						return;
					}
					break;
				case 3:
					if(picFile3!=null){
						picParams.put("attachmentFile", picFile3);
					}else{
						return;
					}
					break;
				}
				// The server numbers attachments from zero: slot 3 sends "2".
				picParams.put("attachmentNum", String.valueOf(flag - 1));
				// The callback is created now, so it records the slot of this pick before a later
				// pick can change flag.
				finalHttp.post("http://203.0.113.10:8080/upload_attachment_json.jspx",picParams,uploadPicCallBack());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private AjaxCallBack<String> uploadPicCallBack() {
		// the slot this upload was posted for: a later pick changes flag before the answer comes
		final int slot = flag;
		return new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				MessageUtil.alertMessage(mContext,
						getString(R.string.up_image_faile));
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.i("flearmar_publishActivity", "uploadPicCallBack     json = "+ t);
				// An empty body counts as a failed upload. With status 0, "msg" carries the stored
				// path that sendData later puts into picPaths.
				if(StringUtil.isNotEmpty(t)){
					try {
						JSONObject obj = new JSONObject(t);
						if (obj.getInt("status") == 0) {
							String path = obj.getString("msg");
							switch (slot) {
							case 1:
								attachmentPath1 = path;
								Log.i("flearmar_publishActivity","uploadPicCallBack   attachmentPath1"+ attachmentPath1);
								break;
							case 2:
								attachmentPath2 = path;
								Log.i("flearmar_publishActivity","uploadPicCallBack   attachmentPath2"+ attachmentPath2);
								break;
							case 3:
								attachmentPath3 = path;
								Log.i("flearmar_publishActivity","uploadPicCallBack   attachmentPath3"+ attachmentPath3);
								break;
							}
						} else {
							MessageUtil.alertMessage(mContext,obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					MessageUtil.alertMessage(mContext,getString(R.string.up_image_faile));
				}
			}
		};
	}

	/**
	 * 显示大图片
	 * 
	 * @param flag
	 * @param selectNum 点击的图片序号
	 */
	private void setList(int flag,int selectNum) {
		// Lists the first flag paths in slot order, and imgUrl is the last of them. Example: flag
		// 2 gives [picPath1, picPath2] and imgUrl picPath2. flag 0 only shows a message and
		// launches nothing.
		picList.clear();
		switch (flag) {
		case 1:
			picList.add(picPath1);
			imgUrl = picPath1;
			break;
		case 2:
			picList.add(picPath1);
			picList.add(picPath2);
			imgUrl = picPath2;
			break;
		case 3:
			picList.add(picPath1);
			picList.add(picPath2);
			picList.add(picPath3);
			imgUrl = picPath3;
			break;
		default:
			MessageUtil.alertMessage(mContext, "无选择图片");
			break;
		}
		if (flag != 0) {
			Intent intent = new Intent(mContext, ImageBigActivity.class);
			// Uses the bundle field inherited from the base activity, so extras from an earlier
			// launch stay in it and are overwritten key by key.
			bundle.putStringArrayList("picList", picList);
			bundle.putString("imageUrl", imgUrl);
			bundle.putInt("selectN", selectNum);
			bundle.putString("isSubmit", "false");
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		// Listens for "deleteImage.action.broadcast". The deletion itself is done by
		// MyBroadcastReciver.
		receiver = new MyBroadcastReciver();
		IntentFilter intentFilter =new IntentFilter();
		intentFilter.addAction("deleteImage.action.broadcast");
		mContext.registerReceiver(receiver, intentFilter);
	}

	/**
	 * 删除图片的广播接收
	 * 
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("deleteImage.action.broadcast")) {
				// 取出pasition的值
				int postion = intent.getIntExtra("pasition", -1);
				Log.e("MyBroadcastReciver--postion",postion + "");
				picList.clear();
				switch (postion) {
				case 0:
					// The only picture is removed; flag becomes 0, so the next tap on slot 1
					// starts a new pick.
					if (flag == 1) {
						flag = 0;
						picPath1 = null;
						attachmentPath1 = "";// 图片上传（1）路径
						add_pic_i2.setImageBitmap(null); // 第二张图片置为空
						add_pic_i1.setImageBitmap(null);
						add_pic_i1.setImageResource(R.drawable.add_pic_ico);
						add_pic_i1.setEnabled(true);
					} else if (flag == 2) {
						if(StringUtil.isNotEmpty(picPath2)){
							flag = 1;
							lastflag = 1;
							picPath1 = picPath2;
							attachmentPath1 = attachmentPath2;
							add_pic_i1.setImageBitmap(null);
							
							add_pic_i2.setImageBitmap(null);
							Bitmap bitmap = ImageOperation.getLoacalBitmap(picPath2);
							add_pic_i1.setImageBitmap(bitmap);
							add_pic_i2.setImageResource(R.drawable.add_pic_ico);
							add_pic_i2.setEnabled(true);
							// With one picture left, slot 3 is hidden again so that only the slot
							// after the last picture offers adding.
							add_pic_i3.setVisibility(View.INVISIBLE);
							add_pic_i3.setImageBitmap(null);
							
							picPath2 = null;
							attachmentPath2 = "";
						}else{
							flag = 1;
							lastflag = 1;
						}
					} else if (flag == 3) {
						if(StringUtil.isNotEmpty(picPath2)&&StringUtil.isNotEmpty(picPath3)){
							flag = 2;
							lastflag = 2;
							picPath1 = picPath2;
							picPath2 = picPath3;
							attachmentPath1 = attachmentPath2;
							attachmentPath2 = attachmentPath3;
							add_pic_i2.setImageBitmap(null); // 第二张图片置为空
							add_pic_i1.setImageBitmap(null);
							add_pic_i3.setImageDrawable(null);
							Bitmap bitmap = ImageOperation.getLoacalBitmap(picPath1);
							add_pic_i1.setImageBitmap(bitmap);
							Bitmap bitmap2 = ImageOperation.getLoacalBitmap(picPath2);
							add_pic_i2.setImageBitmap(bitmap2);
							add_pic_i3.setImageResource(R.drawable.add_pic_ico);
							add_pic_i3.setEnabled(true);
							
							picPath3 = null;
							attachmentPath3 = "";
						}else{
							flag = 2;
							lastflag = 2;
						}
					}
					break;
				case 1:
					if (flag == 2) {
						flag = 1;
						lastflag = 1;
						add_pic_i2.setImageBitmap(null); // 第二张图片置为空
						add_pic_i2.setImageResource(R.drawable.add_pic_ico);
						add_pic_i2.setEnabled(true);
						add_pic_i3.setVisibility(View.INVISIBLE);
						add_pic_i3.setImageBitmap(null);
						picPath2 = null;
						attachmentPath2 = "";// 图片上传（2）路径
					} else if (flag == 3) {
						flag = 2;
						lastflag = 2;
						if(StringUtil.isNotEmpty(picPath3)){
							picPath2 = picPath3;
							attachmentPath2 = attachmentPath3;
							add_pic_i2.setImageBitmap(null); // 第二张图片置为空
							add_pic_i3.setImageBitmap(null);
							Bitmap bitmap = ImageOperation.getLoacalBitmap(picPath3);
							add_pic_i2.setImageBitmap(bitmap);
							add_pic_i3.setImageResource(R.drawable.add_pic_ico);
							add_pic_i3.setEnabled(true);
							picPath3 = null;
							attachmentPath3 = "";
						}
					}
					break;
				// Removing the third picture always leaves two, so flag is set to 2 directly.
				case 2:
					flag = 2;
					lastflag = 2;
					picPath3 = null;
					attachmentPath3 = "";
					add_pic_i3.setImageBitmap(null); // 第三张图片置为空
					add_pic_i3.setImageResource(R.drawable.add_pic_ico);
					add_pic_i3.setEnabled(true);
					break;
				default:
					MessageUtil.alertMessage(mContext,getString(R.string.pic_delete_fail));
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBoradcast();
	}

	/**
	 * 注销BOradCast
	 */
	private void unregisterBoradcast() {
		Log.i("unregisterBoradcast", "-----unregisterBoradcast");
		// Pairs with the registration made in initView through the same context.
		mContext.unregisterReceiver(receiver);
	}
	
	/**
	 * 设置EditText焦点，去掉原来的焦点
	 * @param editText
	 */
	public void setFocusable(EditText editText) {
		// Makes the field focusable in touch mode before requesting focus, so the request also
		// works when the field was not focusable. The caret is then put at the start of the text.
		editText.setFocusableInTouchMode(true);
		editText.setFocusable(true);
		editText.requestFocus();
		Selection.setSelection(editText.getText(), 0);
	}
}

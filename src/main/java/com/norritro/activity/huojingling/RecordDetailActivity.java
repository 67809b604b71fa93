/*
 * Shows one record loaded by id from the server and fills its text fields and up to three photo
 * slots, editable only when the intent's isSubmit extra is "false". Photos taken with the camera
 * or picked from the gallery go into the slot held in flag, are uploaded, and the returned server
 * path is kept in attachmentPath1 to attachmentPath3. Save and commit check the fields and post
 * them, with those paths as query parameters. Delete removes the record. City and area come from a
 * separately downloaded list, and the city must be picked before the area. A broadcast from the
 * image viewer removes a photo and shifts later slots forward, so filled slots stay packed from
 * slot 1.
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
import android.view.Gravity;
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
import android.widget.Toast;

import com.norritro.adapter.SelectAreaAdapter;
import com.norritro.core.ActivityManager;
import com.norritro.core.BaseApplication;
import com.norritro.entity.AreaAddressEntity;
import com.norritro.fireprotection.activity.R;
import com.norritro.fireprotection.share.ShareActivity;
import com.norritro.util.AddPicture;
import com.norritro.util.DateUtil;
import com.norritro.util.FileUtils;
import com.norritro.util.FireUtil;
import com.norritro.util.GlobalUtil;
import com.norritro.util.ImageOperation;
import com.norritro.util.ImageUtils;
import com.norritro.util.MessageUtil;
import com.norritro.util.ScreenUtil;
import com.norritro.util.StringUtil;
import com.norritro.view.SelectPicPopupWindow;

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
 * Acts as its own click listener; the ViewInject annotations with click = "onClick" send taps on
 * the buttons, photo slots and address rows to onClick below.
 */
public class RecordDetailActivity extends ShareActivity implements
		View.OnClickListener {

	/**
	 * lastflag is the slot count last confirmed by a successful pick, delete or load; flag is
	 * restored to it when a camera or gallery pick is cancelled or rejected.
	 */
	private int flag = 0, lastflag = 0; // flag：当前已有的图片数量
	/**
	 * attachmentPath1 to attachmentPath3 hold server-side photo paths, either copied from the
	 * loaded record or returned by an upload; sendData puts them in the request URL, and an empty
	 * string means the slot has none.
	 */
	private String pictureName = "", attachmentPath1 = "", attachmentPath2 = "",
			attachmentPath3 = "";
	/**
	 * Local file paths used for display and for the big-image viewer; onClick treats an empty
	 * value as an empty slot and starts adding a photo instead of opening the viewer.
	 */
	private String picPath1 = null, picPath2 = null, picPath3 = null;
	private File picFile1, picFile2, picFile3;
	/**
	 * isSubmit is the String from the intent extras and decides both editability and the save
	 * endpoint in sendData; it is not the boolean of the same name passed to verificationInfor.
	 */
	private String id=null, isSubmit="true";
	private int type = 1; // 1可编辑，0不可编辑
	private AddPicture addPicture;
	private String imgUrl;
	private ArrayList<String> picList;
	/**
	 * Which thumbnail (1 to 3) was tapped last; setList passes it to the viewer as selectN.
	 */
	private int selectNum = 0;

	private MyBroadcastReciver receiver;
	/**
	 * Not reassigned in this class, so every save sends attr_addressType "1".
	 */
	private String addressType="1";

	@ViewInject(id = R.id.title_tv)
	TextView title_tv;
	@ViewInject(id = R.id.back_btn, click = "onClick")
	View back_btn;
	@ViewInject(click = "onClick", id = R.id.share_btn)
	TextView share;

	@ViewInject(id = R.id.title_layout)
	RelativeLayout title_layout;

	@ViewInject(click = "onClick", id = R.id.add_pic_i1)
	ImageView add_pic_i1;
	@ViewInject(click = "onClick", id = R.id.add_pic_i2)
	ImageView add_pic_i2;
	@ViewInject(click = "onClick", id = R.id.add_pic_i3)
	ImageView add_pic_i3;

	@ViewInject(id = R.id.record_etTitle)
	EditText record_etTitle;
	@ViewInject(id = R.id.record_tvTime)
	TextView record_tvTime;
	@ViewInject(id = R.id.choose_jiedao_tt)
	EditText choose_jiedao_tt;
	@ViewInject(id = R.id.choose_qu_tt)
	TextView choose_qu_tt;
	@ViewInject(id = R.id.choose_shi_tt)
	TextView choose_shi_tt;
	@ViewInject(id = R.id.report_despcript)
	EditText report_despcript;
	@ViewInject(id = R.id.report_fankui)
	TextView report_fankui;

	@ViewInject(id = R.id.report_ivfankui)
	ImageView ivFanKui;
	@ViewInject(click = "onClick", id = R.id.choose_shi_ll)
	LinearLayout choose_shi_ll;
	@ViewInject(click = "onClick", id = R.id.choose_qu_ll)
	LinearLayout choose_qu_ll;

	@ViewInject(id = R.id.report_fankui_ll)
	LinearLayout report_fankui_ll;
	@ViewInject(click = "onClick", id = R.id.huojingling_btn_save)
	TextView huojingling_btn_save;
	@ViewInject(click = "onClick", id = R.id.huojingling_btn_commit)
	TextView huojingling_btn_commit;
	@ViewInject(click = "onClick", id = R.id.huojingling_btn_cancle)
	TextView huojingling_btn_cancle;
	@ViewInject(id = R.id.btn_ll)
	LinearLayout btn_ll;
	@ViewInject(id = R.id.imag_ll)
	LinearLayout imag_ll;

	private SelectPicPopupWindow menuWindow;

	private PopupWindow popupWindow = null;
	/**
	 * name_list is rebuilt from mList on each tap of the city row; citys_list is replaced by the
	 * chosen city's own list in the popup's click handler.
	 */
	private List<String> name_list = null;
	private List<String> citys_list = null;
	private SelectAreaAdapter areaAdapter = null;
	/**
	 * Stays null until getAreaData gets a non-empty array with status 0, and until then a tap on
	 * the city row only shows a message.
	 */
	private List<AreaAddressEntity> mList = null;
	private String Province = null;
	private String City = null;
	private String District = null;
	private String addressStreet=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fire_activity_record_detail);
		// Only an explicit isShare extra of 0 shows the share button; with no extra the default of
		// 1 leaves it as the layout sets it.
		if (getIntent().getIntExtra("isShare", 1) == 0) {
			share.setVisibility(View.VISIBLE);
		}


		id = bundle.getString("id");
		isSubmit = bundle.getString("isSubmit");

		// Calling equals on the literal means a missing isSubmit extra (null) takes the read-only
		// branch.
		if ("false".equals(isSubmit)) {
			// 判断是否可编辑
			type = 1;
			btn_ll.setVisibility(View.VISIBLE);
			choose_jiedao_tt.setEnabled(true);
			record_etTitle.setEnabled(true);
			report_despcript.setEnabled(true);
			report_fankui_ll.setVisibility(View.GONE);
			// Both branches disable the first thumbnail; getData turns it on again once photos are
			// loaded, or for an editable record that has none.
			add_pic_i1.setEnabled(false);
		} else {
			type = 0;
			btn_ll.setVisibility(View.GONE);
			choose_jiedao_tt.setEnabled(false);
			record_etTitle.setEnabled(false);
			report_despcript.setEnabled(false);
			report_fankui_ll.setVisibility(View.VISIBLE);
			add_pic_i1.setEnabled(false);
		}

		// getData only starts an asynchronous request, so initView below still runs straight away.
		if (StringUtil.isNotEmpty(id)) {
			// 获取详情接口
			getData(id);
		} else {
			MessageUtil.alertMessage(mContext, R.string.fire_getdata_erro);
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		if (v == back_btn) {
			ActivityManager.getScreenManager().exitActivity(mActivity);
		} else if (v == add_pic_i1) { // 图片1
			selectNum = 1;
			if (type == 0) {
				setList(flag, selectNum);
			} else if (StringUtil.isEmpty(picPath1)) {
				flag = 1;
				addPicture.add();
			} else {
				selectNum = 1;
				setList(flag, selectNum);
			}
		} else if (v == add_pic_i2) { // 图片2
			selectNum = 2;
			if (type == 0) {
				setList(flag, selectNum);
			} else if (StringUtil.isEmpty(picPath2)) {
				flag = 2;
				addPicture.add();
			} else {
				selectNum = 2;
				setList(flag, selectNum);
			}

		} else if (v == add_pic_i3) { // 图片3
			selectNum = 3;
			if (type == 0) {
				setList(flag, selectNum);
			} else if (StringUtil.isEmpty(picPath3)) {
				flag = 3;
				addPicture.add();
			} else {
				selectNum = 3;
				setList(flag, selectNum);
			}
		} else if (v == huojingling_btn_cancle) {
			// 删除接口
			if (StringUtil.isNotEmpty(id)) {
				deleteData(id);
			} else {
				MessageUtil.alertMessage(mContext, R.string.fire_delete_error);
			}
		} else if (v == huojingling_btn_save) {
			// Save and commit take the same steps: login check, record id check, then
			// verificationInfor. The only difference is the boolean, false here and true for
			// commit, which becomes attr_isSubmit.
			if (StringUtil.isEmpty(BaseApplication.getCurrentUserId())) {
				MessageUtil.alertMessage(mContext,
						getString(R.string.not_login_tt));
			} else {
				if (StringUtil.isEmpty(id)) {
					MessageUtil.alertMessage(mContext, R.string.fire_send_error);
				} else {
					String title=record_etTitle.getText().toString().trim();
					String addCity = choose_shi_tt.getText().toString().trim();
					String addArea = choose_qu_tt.getText().toString().trim();
					String addStreet = choose_jiedao_tt.getText().toString()
							.trim();
					String description = report_despcript.getText().toString()
							.trim();
					verificationInfor(false, addressType, title, addCity, addArea, addStreet, description);

				}

			}
		} else if (v == huojingling_btn_commit) {
			if (StringUtil.isEmpty(BaseApplication.getCurrentUserId())) {
				MessageUtil.alertMessage(mContext,
						getString(R.string.not_login_tt));
			} else {
				if (StringUtil.isEmpty(id)) {
					MessageUtil.alertMessage(mContext, R.string.fire_send_error);
				} else {
					String title=record_etTitle.getText().toString().trim();
					String addCity = choose_shi_tt.getText().toString().trim();
					String addArea = choose_qu_tt.getText().toString().trim();
					String addStreet = choose_jiedao_tt.getText().toString()
							.trim();
					String description = report_despcript.getText().toString()
							.trim();
					verificationInfor(true, addressType, title, addCity, addArea, addStreet, description);

				
				}
			}

		} else if (v == choose_shi_ll) {
			// Ignored in read-only mode. The names are copied from mList in order, so a popup
			// position is also an index into mList.
			if (type!=0) {
				if (mList != null && mList.size() > 0) {
					name_list.clear();
					for (int i = 0; i < mList.size(); i++) {
						String name = mList.get(i).getName();
						name_list.add(name);
					}
					if (name_list != null && name_list.size() > 0) {
						initPopupWindow(choose_shi_ll, name_list, 1);
					} else {
						MessageUtil.alertMessage(mContext,
								getString(R.string.fire_get_address_no1));
					}
				} else {
					MessageUtil.alertMessage(mContext,
							getString(R.string.fire_get_address_no));
				}
			}
		} else if (v == choose_qu_ll) {
			// 手动条件下
			if (type!=0) {
				// selectShi becomes 1 only when a city is picked in the popup and is not reset
				// here, so the area list stays blocked until a city has been chosen once.
				if (selectShi == 0) {
					MessageUtil.alertMessage(mContext,
							getString(R.string.fire_get_address_no2));
				} else if (citys_list != null && citys_list.size() > 0) {
					initPopupWindow(choose_qu_ll, citys_list, 2);
				} else {
					MessageUtil.alertMessage(mContext,
							getString(R.string.fire_get_address_no1));
				}
			}

		} else if (v == share) {
			// 分享
			View view = mActivity.getWindow().getDecorView();
			// Opens the share menu at the bottom centre of the whole window; its items are handled
			// by itemsOnClick.
			menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	// 分享点击事件
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			title = record_etTitle.getText().toString();
			WBpicPath=FireUtil.getSharePcPath(picRul);
			if(StringUtil.isEmpty(picRul)){
				Toast.makeText(mActivity, "分享图片的地址错误", Toast.LENGTH_SHORT)
				.show();
			}else{
				switch (v.getId()) {
				
				case R.id.tvShareWB_detail:
					share();
					break;
				case R.id.ivShareWX_detail:
					shareToWeixin(true);
					
					break;
				case R.id.ivShareTWB_detail:
					shareToTXWeibo();
					break;

				default:
					break;
				}
			}
			

		}
	};
	
	/**
	 * 0 until a city is picked in the area popup, then 1; onClick checks it before opening the
	 * area list.
	 */
	private int selectShi = 0;

	// 初始化方法
	private void initView() {

		// The receiver listens for the viewer's delete broadcast and must be registered before any
		// photo can be opened; onDestroy unregisters it.
		registerBoradcastReceiver();
		addPicture = new AddPicture(this);
		title_tv.setText(getString(R.string.huojingling_dangan));
		title_layout.setBackgroundResource(R.drawable.login_title_bg);
		setTitleHeight(title_layout);

		picList = new ArrayList<String>();
		name_list = new ArrayList<String>();
		citys_list = new ArrayList<String>();

		menuWindow = new SelectPicPopupWindow(mActivity, itemsOnClick);
		// The area list is requested on the main thread 300 ms later, so mList is still null for
		// at least that long.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getAreaData();
			}
		}, 300);
	}

	/**
	 * 弹出地区选择窗口
	 * 
	 * @param anchor 下拉窗口的锚点
	 * @param list 显示的选项
	 * @param fla 1为市，其他为区
	 */

	private void initPopupWindow(View anchor, List<String> list, final int fla) {
		// Builds a new adapter and popup on every call. The popup is a fifth of the screen wide
		// and a third high, so a 1080x1920 screen gives 216x640 pixels.
		areaAdapter = new SelectAreaAdapter(mContext);
		areaAdapter.setList(list);

		int w = ScreenUtil.getScreenWidth(mActivity);
		int h = ScreenUtil.getScreenHeight(mActivity);


		View propertyView = getLayoutInflater().inflate(
				R.layout.area_address_popupwindow, null);

		ListView propertyLV = (ListView) propertyView.findViewById(R.id.list);
		propertyLV
				.setBackgroundColor(getResources().getColor(R.color.report_color_scrollbar));
		getTotalHeightofListView(propertyLV);
		propertyLV.setAdapter(areaAdapter);

		popupWindow = new PopupWindow(propertyView, w / 5, h / 3, true);

		// A non-null background is what lets setOutsideTouchable close the popup on a tap outside
		// it on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(anchor, 0, 0);

		propertyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// For the city list (fla 1), position indexes mList because name_list was built in
				// mList order; that entry's list becomes the area choices. For the area list only
				// the text changes.
				if (fla == 1) {
					choose_shi_tt.setText(list.get(position));
					citys_list = mList.get(position).getList();
					selectShi = 1;
				} else {
					choose_qu_tt.setText(list.get(position));
				}
				popupWindow.dismiss();
			}
		});

	}

	// 获取详情数据接口

	private void getData(String id) {

		// The progress dialog opened in onStart is closed in finally on success and in onFailure,
		// so it never stays open after a reply.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("contentId", id);
		finalHttp.get("http://203.0.113.10:8080/yhhjl/detail.jsonx",
				ajaxParams, new AjaxCallBack<String>() {

					private ProgressDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = ProgressDialog.show(mActivity, "",
								getString(R.string.fire_loading));
						dialog.show();
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Log.i("getDataDetail", response);

						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.getInt("status");
							// Only the first element of data is read; its Chinese keys are the
							// server's field names.
							if (status == 0) {
								JSONArray array = jsonObject
										.getJSONArray("data");
								if (array.length() > 0) {
									JSONObject object = array.getJSONObject(0);
									record_etTitle.setText(object
											.getString("标题"));
									// The time text is left as in the layout when the field is
									// empty, and otherwise formatted by DateUtil.getDate2.
									if(StringUtil.isNotEmpty(object.getString("时间"))){
										record_tvTime.setText(DateUtil.getDate2(object
												.getString("时间")));
									}
									
									choose_shi_tt.setText(object.getString("市"));
									choose_qu_tt.setText(object.getString("区"));
									choose_jiedao_tt.setText(object
											.getString("街道"));
									report_despcript.setText(object
											.getString("描述"));
									report_fankui.setText(object
											.getString("反馈"));

									// 附图
									if (StringUtil.isNotEmpty(object
											.getString("附图"))) {
										ivFanKui.setVisibility(View.VISIBLE);
										finalBitmap
												.display(
														ivFanKui,
														"http://203.0.113.10:8080"
																+ object.getString("附图"),
														ivFanKui.getWidth(),
														ivFanKui.getHeight());
									}

									JSONArray arrayPic = object
											.getJSONArray("照片");

									int len = arrayPic.length();
									if (len > 0) {
										Log.e("picLength", "" + len);
										// The first photo's address becomes picRul, the image used
										// for sharing.
										picRul = arrayPic.optJSONObject(0).getString("地址");
										String url1;
										String url2;
										String url3;

										// One photo: flag and lastflag become 1. In editable mode
										// the server path is copied into attachmentPath1, so a
										// save without a new upload keeps it, and slot 2 is shown
										// with the add icon as the next target. In read-only mode
										// only slot 1 can be tapped to view.
										if (len == 1) {
											flag = 1;
											lastflag = 1;
											url1 = arrayPic.optJSONObject(0)
													.getString("地址");

											if (type == 0) {
												add_pic_i1.setEnabled(true);
												add_pic_i2.setEnabled(false);
												add_pic_i3.setEnabled(false);
											} else {
												add_pic_i1.setEnabled(true);
												attachmentPath1 = url1;
												add_pic_i2.setEnabled(true);
												add_pic_i2
														.setVisibility(View.VISIBLE);
												if ("false".equals(isSubmit)) {
													add_pic_i2
															.setImageResource(R.drawable.add_pic_ico);
												}
												add_pic_i3.setEnabled(false);
											}

											setPic(add_pic_i1, url1);
											// Uses the same cache name setPic downloads to, the
											// URL's hashCode, so the viewer and the delete
											// shifting read the downloaded file. Example: an
											// address whose hashCode is -52 maps to IMAGE_PATH +
											// "/-52".
											picPath1 = GlobalUtil.IMAGE_PATH
													+ "/" + url1.hashCode();

										} else if (len == 2) {
											flag = 2;
											lastflag = 2;
											url1 = arrayPic.optJSONObject(0)
													.getString("地址");
											url2 = arrayPic.optJSONObject(1)
													.getString("地址");
											add_pic_i2.setVisibility(View.VISIBLE);
											add_pic_i3.setVisibility(View.VISIBLE);
											if (type == 0) {
												add_pic_i1.setEnabled(true);
												add_pic_i2.setEnabled(true);
												add_pic_i3.setEnabled(false);
											} else {
												attachmentPath1 = url1;
												attachmentPath2 = url2;
												add_pic_i1.setEnabled(true);
												add_pic_i2.setEnabled(true);
												add_pic_i3.setEnabled(true);
												if ("false".equals(isSubmit)) {
													add_pic_i3
															.setImageResource(R.drawable.add_pic_ico);
												}
											}

											setPic(add_pic_i1, url1);
											picPath1 = GlobalUtil.IMAGE_PATH
													+ "/" + url1.hashCode();
											// 第二张图
											setPic(add_pic_i2, url2);
											picPath2 = GlobalUtil.IMAGE_PATH
													+ "/" + url2.hashCode();

										} else if (len == 3) {
											flag = 3;
											lastflag = 3;
											url1 = arrayPic.optJSONObject(0)
													.getString("地址");
											url2 = arrayPic.optJSONObject(1)
													.getString("地址");
											url3 = arrayPic.optJSONObject(2)
													.getString("地址");
											add_pic_i2.setVisibility(View.VISIBLE);
											add_pic_i3.setVisibility(View.VISIBLE);
											if (type == 0) {
												add_pic_i1.setEnabled(true);
												add_pic_i2.setEnabled(true);
												add_pic_i3.setEnabled(true);
											} else {
												attachmentPath1 = url1;
												attachmentPath2 = url2;
												attachmentPath3 = url3;
												add_pic_i1.setEnabled(true);
												add_pic_i2.setEnabled(true);
												add_pic_i3.setEnabled(true);
											}

											setPic(add_pic_i1, url1);
											picPath1 = GlobalUtil.IMAGE_PATH
													+ "/" + url1.hashCode();
											// 第二章图
											setPic(add_pic_i2, url2);
											picPath2 = GlobalUtil.IMAGE_PATH
													+ "/" + url2.hashCode();
											// 第三章图
											setPic(add_pic_i3, url3);
											picPath3 = GlobalUtil.IMAGE_PATH
													+ "/" + url3.hashCode();
										}

									}else{
										// With no photos a submitted record hides the image row.
										// An editable record re-enables slot 1, which onCreate
										// disabled, so the first photo can be added.
										if("true".equals(isSubmit)){
											imag_ll.setVisibility(View.GONE);
										}else{
											imag_ll.setVisibility(View.VISIBLE);
											add_pic_i1.setEnabled(true);
										}
									}
								} else {
									MessageUtil.alertMessage(mContext,
											R.string.fire_no_data2);
								}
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
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						showMessage(R.string.fire_net_erro);
					}
				});

	}

	/**
	 * Sends the record id as the ids parameter; on status 0 the server's msg is shown and the
	 * screen is closed, otherwise only msg is shown.
	 */
	private void deleteData(String id) {
		// 删除功能

		AjaxParams params = new AjaxParams();
		params.put("ids", id);
		finalHttp.get("http://203.0.113.10:8080/app/content/delete.do",
				params, new AjaxCallBack<String>() {
					private ProgressDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = ProgressDialog.show(mActivity, "",
								getString(R.string.fire_delete));
						dialog.setCancelable(true);
						dialog.show();
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Log.i("delete_data", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("status") == 0) {
								MessageUtil.alertMessage(mContext,
										jsonObject.getString("msg"));
								ActivityManager.getScreenManager()
										.exitActivity(mActivity);
							} else {
								MessageUtil.alertMessage(mContext,
										jsonObject.getString("msg"));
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
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						MessageUtil.alertMessage(mContext,
								getString(R.string.fire_net_erro));
					}
				});

	}

	/**
	 * 提交信息前校验
	 * 
	 * @param isSubmit
	 * @param addressType
	 * @param title
	 * @param addCity
	 * @param addArea
	 * @param addStreet
	 * @param description
	 */
	private void verificationInfor(boolean isSubmit, String addressType,String title,
			String addCity, String addArea, String addStreet,
			String description) {
		// 信息校验
		 if (StringUtil.isEmpty(title)) {
			MessageUtil.alertMessage(mActivity, R.string.fire_send_empty_title);
			setFocusable(record_etTitle);
		}else if(StringUtil.isEmpty(addCity)){
			MessageUtil.alertMessage(mActivity, R.string.fire_get_address_no2);
		}else if(StringUtil.isEmpty(addArea)){
			MessageUtil.alertMessage(mActivity, R.string.fire_get_address_no3);
		}else if (StringUtil.isEmpty(addStreet)) {
			MessageUtil.alertMessage(mActivity,
					R.string.fire_send_empty_street);
			setFocusable(choose_jiedao_tt);
		} else if (StringUtil.isEmpty(description)) {
			MessageUtil.alertMessage(mActivity,
					R.string.fire_send_empty_description);
			setFocusable(report_despcript);
		} else {
			sendData(isSubmit, title, description, addCity, addArea, addStreet);
		}
	}

	/**
	 * Turns each element of data into an AreaAddressEntity with its name and a list of area names.
	 * mList is replaced only when status is 0 and the array is non-empty; the other cases show a
	 * message.
	 */
	private void getAreaData() {
		AjaxParams ajaxParams = new AjaxParams();
		finalHttp.get("http://203.0.113.10:8080/yhhjl/city.jsonx",
				ajaxParams, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Log.i("area_data", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.getInt("status");
							if (status == 0) {
								JSONArray array = jsonObject
										.getJSONArray("data");

								if (array.length() > 0) {
									mList = new ArrayList<AreaAddressEntity>();
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.getJSONObject(i);
										AreaAddressEntity addressEntity = new AreaAddressEntity();
										String name = object.getString("name");
										addressEntity.setName(name);

										JSONArray cityArray = object

										.getJSONArray("citys");

										List<String> cityList = new ArrayList<String>();
										for (int j = 0; j < cityArray.length(); j++) {
											// toString takes each area entry as text whatever its
											// JSON type.
											String cityOb = cityArray.get(j)
													.toString();
											cityList.add(cityOb);
										}
										addressEntity.setList(cityList);
										mList.add(addressEntity);
									}

								} else {
									MessageUtil
											.alertMessage(
													mContext,
													getString(R.string.fire_get_address_no));
								}
							} else {
								MessageUtil.alertMessage(mContext,
										jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						MessageUtil.alertMessage(mContext,
								getString(R.string.fire_net_erro));
					}
				});

	}

	/**
	 * Posts the checked fields. attr_location joins city, area and street with no separator, so
	 * "A", "B", "C" gives "ABC", and attr_isSubmit is "true" or "false" from the pressed button.
	 */
	private void sendData(boolean submit, String title, String description,
			String city, String area, String street) {
		// 上传数据功能+ 图片

		AjaxParams params = new AjaxParams();
		params.put("id", id);
		params.put("title", title);
		params.put("description", description);
		params.put("attr_addressType", addressType);
		params.put("attr_city", city);
		params.put("attr_area", area);
		params.put("attr_street", street);
		params.put("attr_location", city + area
				+ street);
		params.put("attr_isSubmit", "" + submit);
		Log.e("send_data", isSubmit + "---" + addressType + "---city="
				+ city + "---area=" + area + "---street=" + street);

		String url = "/app/content/o_update.do";
		// The endpoint depends on the String field isSubmit (the record's state), not the submit
		// parameter. A record loaded as "true" goes to anonymSave.do with fixed channel and model
		// ids and the current user id; any other record goes to o_update.do.
		if ("true".equals(isSubmit)) {
			url = "/app/content/anonymSave.do";
			params.put("channelId", "92");
			params.put("model.id", "20");
			params.put("userId", BaseApplication.getCurrentUserId());
		}

		// The three photo paths go in the query as picPaths/picDescs pairs with empty
		// descriptions. Example: only attachmentPath1 "/u/a.jpg" gives
		// ?picPaths=/u/a.jpg&picDescs=&picPaths=&picDescs=&picPaths=&picDescs=.
		finalHttp.post("http://203.0.113.10:8080" + url + "?" + "picPaths="
				+ attachmentPath1 + "&" + "picDescs=&picPaths="
				+ attachmentPath2 + "&" + "picDescs=&picPaths="
				+ attachmentPath3 + "&" + "picDescs=", params,
				new AjaxCallBack<String>() {
					private ProgressDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = ProgressDialog.show(mActivity, "",
								getString(R.string.fire_loading2));
						dialog.setCancelable(true);
						dialog.show();
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Log.i("send_data", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// On status 0 the screen closes right after the success message;
							// otherwise it stays open with the server's msg so the user can retry.
							if (jsonObject.getInt("status") == 0) {
								MessageUtil.alertMessage(mContext,
										R.string.fire_send_ok);
								ActivityManager.getScreenManager()
										.exitActivity(mActivity);
							} else {
								MessageUtil.alertMessage(mContext,
										jsonObject.getString("msg"));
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
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						MessageUtil.alertMessage(mContext,
								getString(R.string.fire_net_erro));
					}
				});

	}

	/**
	 * A photo is cached under IMAGE_PATH named by the URL's hashCode. When the file exists it is
	 * decoded and scaled to 150x150 at once; otherwise it is downloaded to that path and
	 * downloadPic shows it when the download finishes. OutOfMemoryError while decoding is caught
	 * and reported.
	 */
	private void setPic(ImageView imageView, String url) {
		// 设置显示图片
		if (FileUtils.checkFilePathExists(GlobalUtil.IMAGE_PATH + "/"
				+ url.hashCode())) {
			try {
				imageView.setImageBitmap(ImageUtils.zoomBitmap2(
						ImageOperation.getLoacalBitmap(GlobalUtil.IMAGE_PATH
								+ "/" + url.hashCode()), 150, 150));
			} catch (OutOfMemoryError e) {
				MessageUtil
						.alertMessage(
								mContext,
								getString(R.string.download_image_faile)
										+ ": OutOfMemoryError ");
			}

		} else {
			finalHttp.download("http://203.0.113.10:8080" + url, GlobalUtil.IMAGE_PATH
					+ "/" + url.hashCode(), new downloadPic(imageView, url));
		}

	}

	/**
	 * Holds the target view and the URL so the finished download can be shown in the slot that
	 * asked for it.
	 */
	private class downloadPic extends AjaxCallBack<File> { // 下载图片
		String imgUri;

		private ImageView imageView;

		public downloadPic(ImageView imageView, String url) {
			this.imgUri = url;
			this.imageView = imageView;
		}

		@Override
		public void onSuccess(File file) {
			super.onSuccess(file);
			Log.i("images url", "down load success---" + imgUri);
			try {
				// Reads back from the path built from imgUri, the same path the download was
				// written to, instead of using the returned File.
				Bitmap bitmap = ImageOperation.getLoacalBitmap(GlobalUtil.IMAGE_PATH
						+ "/" + imgUri.hashCode());
				imageView.setImageBitmap(ImageUtils.zoomBitmap2(
						bitmap, 150, 150));

			} catch (OutOfMemoryError e) {
				MessageUtil
						.alertMessage(mContext,
								getString(R.string.download_image_faile)
										+ ": OutOfMemoryError ");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择图片后操作
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 reads a Bitmap from the extras under "data"; code 2 resolves the returned
		// Uri to a file path. Any other code returns at once and nothing is uploaded.
		switch (requestCode) {
		case 1: // 拍照操作
			if (resultCode == RESULT_OK) {
				// 相机 判断有没有值
				Bundle bundle = data.getExtras();
				Bitmap bitmap = (Bitmap) bundle.get("data");
				// The 480x800 copy is only for the thumbnail; the unscaled bitmap is what gets
				// written as JPEG at quality 100 and uploaded.
				Bitmap bmp = ImageUtils.zoomBitmap2(bitmap, 480, 800);
				File file = new File(GlobalUtil.IMAGE_PATH + "/");
				if (!file.exists()) {
					file.mkdirs();
				}
				long dataTake = System.currentTimeMillis();
				// The millisecond timestamp gives each shot a distinct file name.
				pictureName = GlobalUtil.IMAGE_PATH + dataTake + ".jpg";
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(pictureName);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

					// Stores the path and File in the slot flag chose in onClick; lastflag = flag
					// then confirms that count, so a later cancel returns to it.
					switch (flag) {
					case 1:
						picPath1 = pictureName;
						picFile1 = new File(pictureName);
						Log.i("pictureName1", pictureName);

						break;
					case 2:
						picPath2 = pictureName;
						picFile2 = new File(pictureName);
						Log.i("pictureName1", pictureName);

						break;
					case 3:
						picPath3 = pictureName;
						picFile3 = new File(pictureName);
						Log.i("pictureName3", pictureName);

						break;
					default:
						break;
					}
					lastflag = flag;


				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// After showing the picture, the next slot is revealed with the add icon and
				// enabled, so slots fill left to right.
				if (flag == 1) { // 第一张图片
					add_pic_i1.setImageBitmap(bmp);
					add_pic_i2.setImageResource(R.drawable.add_pic_ico);
					add_pic_i2.setEnabled(true);
					add_pic_i2.setVisibility(View.VISIBLE);
				} else if (flag == 2) { // 第二章

					add_pic_i2.setImageBitmap(bmp);
					add_pic_i3.setImageResource(R.drawable.add_pic_ico);
					add_pic_i3.setVisibility(View.VISIBLE);
					add_pic_i3.setEnabled(true);
				} else if (flag == 3) {
					add_pic_i3.setImageBitmap(bmp);
				}
			} else {
				// 取消时恢复之前的标记
				if (resultCode == RESULT_CANCELED) {
					// Undoes the flag set in onClick. Example: with one photo (flag 1, lastflag
					// 1), tapping slot 2 sets flag 2, and cancelling puts it back to 1.
					flag = this.lastflag;
				}
			}
			break;
		case 2:
			// 相册流程
			if (resultCode == RESULT_OK) {
				Uri originalUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// The media DATA column gives the file path of the picked image; that path becomes
				// the slot's File for upload.
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				if (cursor != null) {
					// The options only affect the thumbnail. RGB_565 uses 2 bytes per pixel and
					// inSampleSize 2 halves each side, so a 4000x3000 photo decodes to 2000x1500,
					// about 6 MB instead of 48 MB as ARGB_8888.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inDither = false;// 像素抖动
					opts.inPurgeable = true;// 系统资源不足内存回收
					opts.inInputShareable = true;// 和inPurgeable共同使用，多个ImageView引用同一个资源，系统不会去做内存回收。
					opts.inPreferredConfig = Bitmap.Config.RGB_565;// 像素格式
					opts.inTempStorage = new byte[32 * 1024];
					opts.inSampleSize = 2; // 设定解码图片的采样率 缩小到1/2
					ContentResolver cr = getContentResolver();
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					/* 将游标移至开头 */
					cursor.moveToFirst();
					/* 根据游标索引值获得数据 */
					String path = cursor.getString(column_index);
					Log.i("path", "" + path);
					// Only paths ending in "png", "jpg" or "JPG" are accepted. Any other path, or
					// a null one, shows addPicture's dialog, restores flag and returns before the
					// upload.
					if (path != null && (path.endsWith("png")
							|| path.endsWith("jpg") || path.endsWith("JPG"))) {
						switch (flag) {
						case 1:

							picPath1 = path;
							picFile1 = new File(picPath1);

							break;
						case 2:

							picPath2 = path;
							picFile2 = new File(picPath2);

							break;
						case 3:

							picPath3 = path;
							picFile3 = new File(picPath3);

							break;
						default:
							break;
						}
						lastflag = flag;
						try {

							// The thumbnail is decoded from the Uri stream, while the upload uses
							// the File built from the resolved path.
							InputStream in = cr.openInputStream(originalUri);
							Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
							in.close();

							if (flag == 1) { // 第一张图片
								add_pic_i1.setImageBitmap(bmp);
								add_pic_i2.setVisibility(View.VISIBLE);
								add_pic_i2.setEnabled(true);
								add_pic_i2
										.setImageResource(R.drawable.add_pic_ico);
							} else if (flag == 2) { // 第二章

								add_pic_i2.setImageBitmap(bmp);
								add_pic_i3.setEnabled(true);
								add_pic_i3
										.setImageResource(R.drawable.add_pic_ico);
								add_pic_i3.setVisibility(View.VISIBLE);
							} else if (flag == 3) {
								add_pic_i3.setImageBitmap(bmp);
							}

						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						addPicture.alertDialog();
						flag = this.lastflag;
						return;
					}
				} else {
					addPicture.alertDialog();
				}
			} else {
				if (resultCode == RESULT_CANCELED) {
					flag = this.lastflag;

				}
			}
			break;
		default:
			return;
		}
		// Only a successful pick goes on to upload; cancel and failure results stop here.
		if (resultCode != RESULT_OK) {
			return;
		}

		// Uploads the file of the slot in flag. attachmentNum is zero-based, so slot 3 sends "2";
		// an empty File in that slot returns without a request.
		AjaxParams picParams = new AjaxParams();
		// 上传当前选择的图片
		try {
			switch (flag) {
			case 1:
				if (picFile1 != null) {
					picParams.put("attachmentFile", picFile1);
				} else {
					return;
				}

				break;
			case 2:
				if (picFile2 != null) {
					picParams.put("attachmentFile", picFile2);
				} else {
					return;
				}

				break;
			case 3:
				if (picFile3 != null) {
					picParams.put("attachmentFile", picFile3);
				} else {
					return;
				}

				break;
			default:
				break;
			}

			picParams.put("attachmentNum", String.valueOf(flag - 1));
			finalHttp.post("http://203.0.113.10:8080/upload_attachment_json.jspx", picParams,
					uploadPicCallBack());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the callback for one photo upload. On status 0 the server's msg is taken as the
	 * stored path and written to the attachmentPath of the captured slot, which sendData later
	 * puts in the URL. Any other status or an empty reply shows a message and leaves the path
	 * unchanged.
	 */
	private AjaxCallBack<String> uploadPicCallBack() {
		// 上传到服务器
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
			public void onSuccess(String json) {
				super.onSuccess(json);
				Log.i("flearmar_publishActivity", "uploadPicCallBack     json = "
						+ json);

				if (StringUtil.isNotEmpty(json)) {
					try {
						JSONObject obj = new JSONObject(json);
						if (obj.getInt("status") == 0) {
							String path = obj.getString("msg");

							switch (slot) {
							case 1:
								attachmentPath1 = path;
								Log.i("flearmar_publishActivity",
										"uploadPicCallBack   attachmentPath1"
												+ attachmentPath1);

								break;
							case 2:
								attachmentPath2 = path;
								Log.i("flearmar_publishActivity",
										"uploadPicCallBack   attachmentPath2"
												+ attachmentPath2);

								break;
							case 3:
								attachmentPath3 = path;
								Log.i("flearmar_publishActivity",
										"uploadPicCallBack   attachmentPath3"
												+ attachmentPath3);

								break;
							default:
								break;
							}
						} else {
							MessageUtil.alertMessage(mContext,
									obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					MessageUtil.alertMessage(mContext,
							getString(R.string.up_image_faile));
				}
			}
		};
	}

	/**
	 * Lists local paths for the first fla slots, uses the last one as imageUrl, and opens the
	 * viewer with selectN as the tapped slot. Example: fla 2, selectN 1 gives [picPath1,
	 * picPath2], imageUrl picPath2. fla 0 shows a message and opens nothing.
	 */
	private void setList(int fla, int selectN) { // 图片点击大图浏览

		picList.clear();
		switch (fla) {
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

		if (fla != 0) {
			Intent intent = new Intent(mContext, ImageBigActivity.class);
			bundle.putStringArrayList("picList", picList);
			bundle.putString("imageUrl", imgUrl);
			bundle.putInt("selectN", selectN);
			bundle.putString("isSubmit", isSubmit);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}

	}

	/**
	 * Registered on mContext; onDestroy unregisters the same instance, so the two calls must stay
	 * paired.
	 */
	public void registerBoradcastReceiver() {
		receiver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("deleteImage.action.broadcast");
		mContext.registerReceiver(receiver, intentFilter);
	}

	private void unregisterBoradcast() {
		Log.i("unregisterBoradcast", "-----unregisterBoradcast");
		mContext.unregisterReceiver(receiver);
	}

	/**
	 * Handles the viewer's request to delete the photo at a zero-based position, read from the
	 * "pasition" extra. Later slots move forward so filled slots stay at the front, and flag and
	 * lastflag drop by one. Example: three photos, delete position 0, paths 2 and 3 become 1 and
	 * 2, slot 3 shows the add icon, flag is 2.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only this action is in the filter, so action is that string whenever the receiver is
			// called.
			if (action.equals("deleteImage.action.broadcast")) {
				int postion = intent.getIntExtra("pasition", -1);
				Log.e("MyBroadcastReciver--postion", "" + postion);

				picList.clear();

				switch (postion) {
				case 0:
					// Deleting the only photo clears slot 1 back to the add icon and sets flag to
					// 0, so the next tap on slot 1 adds a photo.
					if (flag == 1) {
						flag = 0;
						picPath1 = null;
						attachmentPath1 = "";
						add_pic_i1.setImageResource(R.drawable.add_pic_ico);
						add_pic_i1.setEnabled(true);
						add_pic_i2.setImageBitmap(null);

					} else if (flag == 2) {
						if (StringUtil.isNotEmpty(picPath2)) {
							flag = 1;
							lastflag = 1;
							picPath1 = picPath2;
							attachmentPath1 = attachmentPath2;
							add_pic_i1.setImageBitmap(null);
							Bitmap bitmap = ImageOperation
									.getLoacalBitmap(picPath2);
							add_pic_i1.setImageBitmap(bitmap);
							add_pic_i2.setImageResource(R.drawable.add_pic_ico);
							add_pic_i2.setEnabled(true);
							add_pic_i3.setVisibility(View.INVISIBLE);
							add_pic_i3.setImageBitmap(null);

							picPath2 = null;
							attachmentPath2 = "";
						} else {
							flag = 1;
							lastflag = 1;
						}

					} else if (flag == 3) {
						// Both later paths must be set before shifting; when they are not, only
						// the counts drop to 2.
						if (StringUtil.isNotEmpty(picPath2)
								&& StringUtil.isNotEmpty(picPath3)) {
							// 第一张删除 将第二张 赋值给第一张
							flag = 2;
							lastflag = 2;
							picPath1 = picPath2; // 赋值路径信息
							picPath2 = picPath3;
							attachmentPath1 = attachmentPath2;
							attachmentPath2 = attachmentPath3;
							add_pic_i3.setImageDrawable(null);
							Bitmap bitmap = ImageOperation
									.getLoacalBitmap(picPath1);
							add_pic_i1.setImageBitmap(bitmap);
							Bitmap bitmap2 = ImageOperation
									.getLoacalBitmap(picPath2);
							add_pic_i2.setImageBitmap(bitmap2);

							add_pic_i3.setImageResource(R.drawable.add_pic_ico);
							add_pic_i3.setEnabled(true);

							picPath3 = null;
							attachmentPath3 = "";
						} else {
							flag = 2;
							lastflag = 2;
						}

					}

					break;
				case 1:
					// Deleting the second photo: with two photos, slot 2 returns to the add icon
					// and slot 3 is hidden; with three, photo 3 moves into slot 2 and slot 3
					// becomes the add target.
					if (flag == 2) { // 删除后只剩一张图片
						flag = 1;
						lastflag = 1;
						add_pic_i2.setImageResource(R.drawable.add_pic_ico);
						add_pic_i2.setEnabled(true);
						add_pic_i3.setVisibility(View.INVISIBLE);
						add_pic_i3.setImageBitmap(null);
						picPath2 = null;
						attachmentPath2 = "";
					} else if (flag == 3) { // 删除后剩两张图片
						flag = 2;
						lastflag = 2;

						if (StringUtil.isNotEmpty(picPath3)) {
							picPath2 = picPath3;
							attachmentPath2 = attachmentPath3;
							add_pic_i2.setImageDrawable(null);
							Bitmap bitmap2 = ImageOperation
									.getLoacalBitmap(picPath3);
							add_pic_i2.setImageBitmap(bitmap2);
							add_pic_i3.setImageBitmap(null);
							add_pic_i3
									.setImageResource(R.drawable.add_pic_ico);
							add_pic_i3.setEnabled(true);

							picPath3 = null;
							attachmentPath3 = "";

						}
					}

					break;
				case 2:
					// Position 2 exists only when three photos are shown, so the count drops
					// straight to 2 and slot 3 becomes the add target.
					flag = 2;
					lastflag = 2;
					picPath3 = null;
					attachmentPath3 = "";
					add_pic_i3.setImageResource(R.drawable.add_pic_ico);
					add_pic_i3.setEnabled(true);
					break;
				// Any other position, including -1 when the extra is absent, changes nothing and
				// reports failure.
				default:
					MessageUtil.alertMessage(mContext,
							getString(R.string.pic_delete_fail));
					break;
				}

			}
		}

	}

	public void setFocusable(EditText editText) {
		// 让输入框获取焦点并将光标移到开头
		editText.setFocusableInTouchMode(true);
		editText.setFocusable(true);
		editText.requestFocus();
		// Puts the cursor at the start of the field's text, position 0.
		Selection.setSelection(editText.getText(), 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBoradcastReceiver in initView.
		unregisterBoradcast();

	}
	

	/**
	 * Sums the measured heights of at most the first three rows and adds one divider between each
	 * pair, then sets that as the list height. Example: five 40 px rows with 1 px dividers gives 3
	 * * 40 + 2 * 1 = 122 px. With no adapter nothing changes.
	 */
	public void getTotalHeightofListView(ListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return;

		}
		int totalHeight = 0;
		int count = mAdapter.getCount();
		if(count>3){
			count=3;
		}

		for (int i = 0; i < count; i++) {
			View mView = mAdapter.getView(i, null, listView);

			mView.measure(

				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),

				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


			totalHeight += mView.getMeasuredHeight();


		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = totalHeight+ (listView.getDividerHeight() * (count - 1));

		listView.setLayoutParams(params);
		listView.requestLayout();

	}
}

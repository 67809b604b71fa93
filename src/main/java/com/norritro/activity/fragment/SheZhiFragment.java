/*
 * Runs the settings screen, where each row opens a screen, shows a share popup or checks for a
 * newer app version. onCreate builds the share popup once, setting its title, three labels and
 * icons and attaching itemsOnClick, which sends the text by SMS or through the WeChat SDK.
 * onCreateView sizes the title bar and routes all row taps to onClick. The version check is a
 * fixed sequence: getVersionName fills the version field, then getData sends it as currVer, shows
 * a progress dialog while the request runs and ends in an alert or in showUpdateDialog. The fields
 * version, updateUrl and isNew are written by that sequence and shared across the callbacks.
 */
package com.norritro.activity.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritro.activity.shezhi.AboutActivity;
import com.norritro.activity.shezhi.FeedBackActivity;
import com.norritro.activity.shezhi.SetWeiboActivity;
import com.norritro.activity.shezhi.TechnicalSupportActivity;
import com.norritro.activity.shezhi.UnsubscribeActivity;
import com.norritro.core.FireApplication;
import com.norritro.fireprotection.activity.MainActivity;
import com.norritro.fireprotection.activity.R;
import com.norritro.util.GlobalUtil;
import com.norritro.util.MessageUtil;
import com.norritro.util.ScreenUtil;
import com.norritro.view.SelectPicPopupWindow;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * title   : 设置
 * </pre>
 * 
 */
public class SheZhiFragment extends Fragment implements View.OnClickListener {
	/**
	 * A single popup, created in onCreate and reused each time the recommend row is tapped.
	 */
	private SelectPicPopupWindow menuWindow; // 弹出框
	private TextView tvYes, tvNo;
	/**
	 * Filled by getVersionName just before getData runs, because getData sends it as the currVer
	 * parameter.
	 */
	private String version = null;
	private String updateUrl = null;
	/**
	 * Set from the server reply: false when the server reports the current version is newest, true
	 * when an update is offered.
	 */
	private boolean isNew = false;

	/*---------------------分享功能start-------------------------*/
	// 为弹出菜单添加事件
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before dispatching, so every choice, including the ignored
			// default, closes it.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.tvShareWB_detail:// 短信
				// An smsto: URI with no number opens the messaging app with an empty recipient and
				// the text prefilled through the sms_body extra.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", "消防安全，你我有责。为身边的消防安全承担一份责任，请点击下载掌上消防 >>> http://app.example/apps/ios299/FireCtrl/FireCtrl.html");
				startActivity(intent);
				break;
			case R.id.ivShareWX_detail:// 微信朋友圈
				// The boolean picks the destination, as traced in shareToWX: true shares to the
				// moments timeline, false to a single chat.
				shareToWX(true);
				break;
			case R.id.ivShareTWB_detail:// 微信
				shareToWX(false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);

		// The popup's content view must already hold these ids; its title and the three share
		// labels and icons are set here rather than in the popup's layout.
		TextView tvTitle = (TextView) menuWindow.getContentView()
				.findViewById(R.id.dialog_tvTitle);
		tvTitle.setText("通过");
		/*-----------弹出框添加分享功能start--------*/
		TextView tvSms = (TextView) menuWindow.getContentView()
				.findViewById(R.id.tvShareWB_detail);// 短信
		TextView tvMoments = (TextView) menuWindow.getContentView()
				.findViewById(R.id.ivShareWX_detail);// 微信朋友圈
		TextView tvFriends = (TextView) menuWindow.getContentView()
				.findViewById(R.id.ivShareTWB_detail);// 微信好友

		tvSms.setText("短信");
		tvMoments.setText("微信朋友圈");
		tvFriends.setText("微信好友");

		Drawable msgdrawable = getResources()
				.getDrawable(R.drawable.msg);
		Drawable pqydrawable = getResources()
				.getDrawable(R.drawable.detail_weixin_pyq);
		Drawable wxdrawable = getResources()
				.getDrawable(R.drawable.detail_weixin);

		// Passing the icon as the second (top) drawable places each icon above its label.
		tvSms.setCompoundDrawablesWithIntrinsicBounds(null, msgdrawable, null,
				null);
		tvMoments.setCompoundDrawablesWithIntrinsicBounds(null, pqydrawable, null,
				null);
		tvFriends.setCompoundDrawablesWithIntrinsicBounds(null, wxdrawable, null,
				null);
		/*-----------弹出框添加分享功能end--------*/
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fire_fragment_shezhi, null);
		RelativeLayout layout = (RelativeLayout) contentView
				.findViewById(R.id.title_layout);// 标题布局
		layout.setBackgroundResource(R.drawable.home_title_bg);
		setTitleHeight(layout);
		TextView mTitleView = (TextView) contentView
				.findViewById(R.id.title_tv);
		mTitleView.setText("设置");

		contentView.findViewById(R.id.back_btn).setOnClickListener(this);
		contentView.findViewById(R.id.tv1_sheZhi).setOnClickListener(this);
		contentView.findViewById(R.id.tv2_sheZhi).setOnClickListener(this);
		contentView.findViewById(R.id.tv3_sheZhi).setOnClickListener(this);
		contentView.findViewById(R.id.tv4_sheZhi).setOnClickListener(this);
		contentView.findViewById(R.id.tv5_sheZhi).setOnClickListener(this);
		contentView.findViewById(R.id.tv6_sheZhi).setOnClickListener(this);
		contentView.findViewById(R.id.tv7_sheZhi).setOnClickListener(this);

		return contentView;
	}

	@Override
	public void onClick(View v) {
		// Cases that set cls break to the shared startActivity at the end, while the popup,
		// version check and back button cases return early because they open no activity.
		Class<?> cls = null;
		switch (v.getId()) {
		case R.id.tv1_sheZhi:// 关于
			cls = AboutActivity.class;
			break;
		case R.id.tv2_sheZhi:// 意见反馈
			cls = FeedBackActivity.class;
			break;
		case R.id.tv3_sheZhi:// 推荐
			 // The popup is anchored to this fragment's root view at the bottom center, with no
			 // offset.
			 menuWindow.showAtLocation(this.getView(),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			return;
		case R.id.tv4_sheZhi:// 设置微博
			cls = SetWeiboActivity.class;
			break;
		case R.id.tv5_sheZhi:// 技术支持
			cls = TechnicalSupportActivity.class;
			break;
		case R.id.tv6_sheZhi:// 当前版本
			// The order matters: version must hold the installed version name before getData
			// copies it into the request.
			version = getVersionName();
			getData();
			return;
		case R.id.tv7_sheZhi:// 退订
			cls = UnsubscribeActivity.class;
			break;
		case R.id.back_btn:
			// The back button toggles MainActivity's static sliding menu in the same way as the
			// other tab fragments: screen 1 goes to 0, and any other screen goes to 1.
			if (MainActivity.mSlidingMenuView.getCurrentScreen() == 1) {
				MainActivity.mSlidingMenuView.snapToScreen(0);
			} else {
				MainActivity.mSlidingMenuView.snapToScreen(1);
			}
			return;

		default:
			break;
		}

		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);

	}

	public void setTitleHeight(View v) {
		int menuHeight = ScreenUtil.getScreenWidth(getActivity());// 屏幕宽度
		// Title height is a quarter of the screen width, so a 1080 px wide screen gives 270 px;
		// here the params are RelativeLayout params.
		menuHeight = menuHeight / 4;
		v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				menuHeight));
	}
	
	private void getData() {
		AjaxParams ajaxParams = new AjaxParams();
		// The request carries the device type from GlobalUtil and the current version name; the
		// server decides whether a newer build exists.
		ajaxParams.put("drivenType", GlobalUtil.DRIVENTYPE);
		ajaxParams.put("currVer", version);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get("http://203.0.113.10:8080/app/deteNewApp.do", ajaxParams,
				new AjaxCallBack<String>() {
					// The progress dialog is created in onStart and dismissed on every exit path:
					// in onFailure, in the finally block and early in the update branch.
					private ProgressDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = ProgressDialog.show(getActivity(), "",
								"正在检测...");
						dialog.show();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							if (jsonObject.getInt("status") == 0) {
								JSONArray array = jsonObject
										.getJSONArray("data");
								// Only the first element of the data array is read.
								JSONObject object = (JSONObject) array.opt(0);
								if (object.has("isNew")) {
									int newver = object.getInt("isNew");
									// An isNew value of 1 means no update is needed and shows the
									// up-to-date message; any other number marks an update and
									// opens the upgrade prompt.
									if (1 == newver) {
										isNew = false;
										MessageUtil
												.alertMessage(
														getActivity(),
														R.string.shezhi_version_new);
									} else {
										// 提示用户升级
										isNew = true;
										// The progress dialog is closed before the upgrade dialog
										// appears so the two don't overlap; the isShowing check
										// keeps the later finally block from dismissing it a
										// second time.
										if (dialog != null && dialog.isShowing()) {
											dialog.dismiss();
										}
										showUpdateDialog();
									}
								}

								if (object.has("newUrl")) {
									// The download link is stored in updateUrl whenever the reply
									// includes it, whatever the isNew value.
									updateUrl = object.getString("newUrl");
								}
							} else {
								// For a non-zero status, the server's own msg text is shown to the
								// user.
								MessageUtil.alertMessage(getActivity(),
										jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any parse error, such as a missing data array, is reported as a
							// network error, and the finally block still closes the progress
							// dialog.
							MessageUtil.alertMessage(getActivity(),
									R.string.fire_net_erro);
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
						MessageUtil.alertMessage(getActivity(),
								R.string.fire_net_erro);
					}
				});
	}

	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getActivity().getPackageManager();
		// 读取当前应用包的版本名
		PackageInfo packInfo;
		// Starts as an empty string, so a failed package lookup returns that empty string instead
		// of throwing.
		String version = "";
		try {
			// Flags of 0 request only the basic package info, which is enough to read versionName.
			packInfo = packageManager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
		}
		return version;
	}

	public void showUpdateDialog() {
		// A fresh dialog is built on each call, and the tvYes and tvNo fields are pointed at its
		// buttons each time.
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_version, null);
		tvYes = (TextView) view.findViewById(R.id.dialog_update_yes);
		tvNo = (TextView) view.findViewById(R.id.dialog_update_no);
		dialog.setContentView(view);
		// Back-press cancelling is off, so only the two buttons can close the dialog.
		dialog.setCancelable(false);
		tvNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming only closes the dialog and shows a notice that updating is not
				// available yet; no download starts.
				dialog.dismiss();
				MessageUtil.alertMessage(getActivity(), "暂未开放更新，请等待");
			}
		});
		dialog.show();
	}

	// 分享给微信好友or朋友圈
	private void shareToWX(boolean toTimeline) {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		// The same text fills both the text object and the message description, so either field
		// shows the full invitation.
		String content = "消防安全，你我有责。为身边的消防安全承担一份责任，请点击下载掌上消防 >>> http://app.example/apps/ios299/FireCtrl/FireCtrl.html";
		textObj.text = content;
		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// transaction字段用于唯一标识一个请求
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// The timeline scene posts to moments, while the session scene sends to a chosen contact.
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		FireApplication.getInstance().api.sendReq(req);
	}
	/*---------------------分享功能end-------------------------*/
}

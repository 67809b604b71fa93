/*
 * Logs the user in with an email and password, filling the fields beforehand from saved
 * preferences and from the register screen's result. A valid login posts the credentials, and on
 * status 0 stores the user's id, name, email and picture in BaseApplication and marks them logged
 * in. It saves the credentials when isSave allows, opens the screen chosen by
 * GlobalUtil.LoginToWhichActivity, and then closes itself.
 */
package com.norritro.activity.individualcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritro.activity.huojingling.RecordActivity;
import com.norritro.activity.huojingling.ReportActivity;
import com.norritro.core.ActivityManager;
import com.norritro.core.BaseApplication;
import com.norritro.fireprotection.activity.BaseActivity;
import com.norritro.fireprotection.activity.R;
import com.norritro.util.GlobalUtil;
import com.norritro.util.MessageUtil;
import com.norritro.util.PreferenceUtil;
import com.norritro.util.StringUtil;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity{
	@ViewInject(click="btnClick",id=R.id.button)
	TextView button;
	@ViewInject(id=R.id.login_etEmail)
	EditText etEmail;
	@ViewInject(id=R.id.login_etPWD)
	EditText etPWD;
	String mOldEmail;
	String mEmail;
	String mPWD;
	String mOldPWD;
	@ViewInject(click="btnClick",id=R.id.back_btn)
	View back_btn;
	@ViewInject(click="btnClick",id=R.id.login_btnLogin)
	ImageView mIvLogin;
	@ViewInject(click="btnClick",id=R.id.login_forget_btn)
	TextView login_forget_btn;
	@ViewInject(id=R.id.title_layout)
	RelativeLayout title_layout;
	@ViewInject(id = R.id.title_tv)
	TextView title_tv;
	/**
	 * This is true by default, cleared in onCreate when an email is already saved, and set again
	 * at login if the typed email differs. For example, with "a@x" saved, logging in as "a@x"
	 * leaves it false and nothing is re-saved, while "b@x" sets it true and the new pair is
	 * stored.
	 */
	private boolean isSave=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fire_activity_login);
		title_tv.setText(R.string.individual_center);
		button.setText(R.string.registration);
		title_layout.setBackgroundResource(R.drawable.login_title_bg);
		setTitleHeight(title_layout);
		// The empty default is what the equals comparison in btnClick is checked against.
		mOldEmail=PreferenceUtil.getInstance(mActivity).getString("email", "");
		// mPWD is only used here to pre-fill the field, and btnClick reads it again from the
		// EditText before login.
		mPWD=PreferenceUtil.getInstance(mActivity).getString("pwd", "");
		if (StringUtil.isNotEmpty(mOldEmail)) {
			etEmail.setText(mOldEmail);
			isSave=false;
		}
		if (StringUtil.isNotEmpty(mPWD)) {
			etPWD.setText(mPWD);
		}
	}
	public void btnClick(View v){
		switch (v.getId()) {
		case R.id.button:
            Intent intent = new Intent(mActivity,RegisterActivity.class);
            // Request code 1000 is what onActivityResult matches to take the registered email and
            // password.
            startActivityForResult(intent, 1000);
			break;
		case R.id.login_btnLogin:
			mEmail=etEmail.getText().toString().trim();
			mPWD=etPWD.getText().toString().trim();
			// Login needs both a valid email format and a non-empty password, and otherwise shows
			// an alert and sends nothing.
			if (StringUtil.checkEmail(mEmail)&&!StringUtil.isEmpty(mPWD)) {
				if (!mOldEmail.equals(mEmail)) {
					//邮箱与本地保留的邮箱不同,重新保存
					isSave=true;
				}
				commitData();
			}else {
				MessageUtil.alertMessage(mContext, "格式不正确");
				return;
			}
			break;
		case R.id.login_forget_btn:
			startActivity(new Intent(mContext, ForgetThePasswordActivity.class));
			break;
		case R.id.back_btn:
			ActivityManager.getScreenManager().exitActivity(mActivity);
			break;
		}
	}
	private void commitData(){
		AjaxParams ajaxParams=new AjaxParams();
		ajaxParams.put("userName", mEmail);
		ajaxParams.put("password", mPWD);
		finalHttp.post("http://203.0.113.10:8080/app/intf/checkLogin.do", ajaxParams,new AjaxCallBack<String>() {
			private ProgressDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				dialog=ProgressDialog.show(mActivity, "", "正在登录...");
				dialog.show();
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.i("URL_get", t);
				try {
					JSONObject jsonObject=new JSONObject(t);
					int status=jsonObject.getInt("status");
					
					if (status==0) {//登录成功
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						// Only the first element of "data" is used. On an empty array opt(0) gives
						// null, object.has then throws, and the catch shows the network error.
						JSONObject object=(JSONObject) jsonArray.opt(0);
						if (object.has("userId")) {
							BaseApplication.setUserId(object.getString("userId"));
						}
						if (object.has("userName")) {
							BaseApplication.setUserName(object.getString("userName"));
						}
						if (object.has("email")) {
							BaseApplication.setEmail(object.getString("email"));
						}
						if (object.has("头像")) {
							BaseApplication.setUsrPic(object.getString("头像"));
						}
						// The user fields are set before the login flag, so screens opened next
						// can read them.
						BaseApplication.setIsLogin(true);
						if (isSave) {
							PreferenceUtil.getInstance(mActivity).saveString("email", mEmail);
							PreferenceUtil.getInstance(mActivity).saveString("pwd", mPWD);
						}
						// open the screen that asked for the login
						switch (GlobalUtil.LoginToWhichActivity) {
						case 1:
							startActivity(new Intent(mContext,PersonCentreActivity.class));
							break;
						case 3:
							startActivity(new Intent(mContext,RecordActivity.class));
							break;
						case 4:
							startActivity(new Intent(mContext,ReportActivity.class));
							break;
						// For any other value no screen is opened, and the login screen still
						// closes below.
						default:
							break;
						}
						// Closing after the switch means the login screen leaves the stack once
						// the target screen has started.
						ActivityManager.getScreenManager().exitActivity(mActivity);
					}else {
						// A non-zero status shows the server's own message and keeps the user on
						// this screen.
						showMessage(jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMessage(R.string.fire_net_erro);
				}finally {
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the register request is handled. data is null when the register screen returns
		// without a result, and then the fields are left unchanged.
		if(requestCode==1000){
			if(data!=null){
				etEmail.setText(data.getStringExtra("email"));
				etPWD.setText(data.getStringExtra("pwd"));
				
			}
		}
	}
}

/*
 * Takes an email address, checks its format with StringUtil.checkEmail, and posts it to the
 * server's password-reset endpoint. The server's "msg" text is shown whatever the status, and a
 * progress dialog covers the request. The back button closes the screen through ActivityManager.
 */
package com.norritro.activity.individualcenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritro.core.ActivityManager;
import com.norritro.fireprotection.activity.BaseActivity;
import com.norritro.fireprotection.activity.R;
import com.norritro.util.MessageUtil;
import com.norritro.util.StringUtil;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 忘记密码
 *
 */
public class ForgetThePasswordActivity extends BaseActivity{
	@ViewInject(click="btnClick",id=R.id.back_btn)
	View back_btn;
	@ViewInject(id=R.id.forgetpwd_et)
	EditText editText;
	@ViewInject(click="btnClick",id=R.id.forget_password_commit_btn)
	TextView forget_password_commit_btn;
	@ViewInject(id=R.id.title_layout)
	RelativeLayout title_layout;
	@ViewInject(id = R.id.title_tv)
	TextView title_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fire_activity_forget_the_password);
		title_tv.setText(R.string.individual_center);
		title_layout.setBackgroundResource(R.drawable.common_bg_back);
		setTitleHeight(title_layout);
	}
	/**
	 * Both buttons are routed here by the click attribute of ViewInject, and the switch picks the
	 * action by view id.
	 */
	public void btnClick(View v){
		switch (v.getId()) {
		case R.id.forget_password_commit_btn:
			String str=editText.getText().toString().trim();
			// An address that fails the check only raises an alert, and no request is sent.
			if (!StringUtil.checkEmail(str)) {
				MessageUtil.alertMessage(mActivity, R.string.forget_not_email);
			}else {
				commit(str);
			}
			break;
		case R.id.back_btn:
			ActivityManager.getScreenManager().exitActivity(mActivity);
			break;
		}
	}
	private void commit(String str){
		AjaxParams ajaxParams=new AjaxParams();
		ajaxParams.put("email", str);
		// The trimmed address is posted as the single "email" parameter.
		finalHttp.post("http://203.0.113.10:8080/app/intf/reset.do", ajaxParams, new AjaxCallBack<String>() {
			private ProgressDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				dialog=ProgressDialog.show(mActivity, "", "正在提交...");
				dialog.show();
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject json=new JSONObject(t);
					// The status value is read but not used, yet the call throws if "status" is
					// missing or not an int, so such a response shows the network error instead of
					// msg.
					json.getInt("status");
					showMessage(json.getString("msg"));
				} catch (Exception e) {
					showMessage(R.string.fire_net_erro);
				}finally {
					// The dialog is closed in finally so that it goes away after both the message
					// and the error paths.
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
	
}

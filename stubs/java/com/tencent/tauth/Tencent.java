/*
 * Stand-in for the Tencent QQ open SDK's entry (a sign-in and share service, not rebuilt here):
 * login keeps the scope asked for (lastScope, for a test to read), signs in as the service does
 * on success, making the app id's QQ session valid, and completes on the main thread with the
 * openid and access token. No network.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Tencent {
	public static String lastScope;
	private final QQAuth auth;

	private Tencent(QQAuth auth) {
		this.auth = auth;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context));
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		lastScope = scope;
		final QQToken token = auth.getQQToken();
		token.openId = UUID.randomUUID().toString();
		token.accessToken = UUID.randomUUID().toString();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Map<String, Object> answer = new HashMap<String, Object>();
				answer.put("ret", 0);
				answer.put("openid", token.openId);
				answer.put("access_token", token.accessToken);
				listener.onComplete(new JSONObject(answer));
			}
		});
		return 0;
	}
}

/*
 * Stand-in for the Tencent Weibo part of the QQ open SDK (a share service, not rebuilt here):
 * sendText keeps the text (lastText, for a test to read) and completes on the main thread as the
 * service does on success. No network.
 */
package com.tencent.t;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Weibo {
	public static String lastText;

	public Weibo(Context context, QQToken token) {
	}

	public void sendText(String content, final IUiListener listener) {
		lastText = content;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Map<String, Object> answer = new HashMap<String, Object>();
				answer.put("ret", 0);
				answer.put("msg", "ok");
				listener.onComplete(new JSONObject(answer));
			}
		});
	}
}

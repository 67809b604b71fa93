/*
 * Stand-in for the Tencent QQ open SDK (a sign-in and share service, not rebuilt here): holds the
 * QQ session of an app id, shared by every instance made for that id (Tencent's login fills it).
 */
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QQAuth {
	private static final Map<String, QQToken> sessions = new HashMap<String, QQToken>();
	private final QQToken token;

	private QQAuth(QQToken token) {
		this.token = token;
	}

	public static QQAuth createInstance(String appId, Context context) {
		QQToken token = sessions.get(appId);
		if (token == null)
			sessions.put(appId, token = new QQToken(appId));
		return new QQAuth(token);
	}

	public boolean isSessionValid() {
		return token.accessToken != null;
	}

	public QQToken getQQToken() {
		return token;
	}
}

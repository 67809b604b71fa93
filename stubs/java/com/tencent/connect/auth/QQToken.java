/*
 * Stand-in for the Tencent QQ open SDK (a sign-in and share service, not rebuilt here): the session
 * of an app id; openId and accessToken are set by a login (public, for a test to read or clear).
 */
package com.tencent.connect.auth;

public class QQToken {
	public final String appId;
	public String openId;
	public String accessToken;

	QQToken(String appId) {
		this.appId = appId;
	}

	public String getOpenId() {
		return openId;
	}
}

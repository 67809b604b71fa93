/*
 * Stand-in for the WeChat open SDK (a sign-in and share service, not rebuilt here): registers the
 * app id and keeps the last request handed to it (lastReq, for a test to read); a request with a
 * message is taken as WeChat takes it on success. Nothing leaves the machine.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi();
	}

	public static class StandInApi implements IWXAPI {
		public String appId;
		public BaseReq lastReq;

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return appId != null;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Unlike the SDK, succeeds without WeChat installed.
			if (appId == null || req == null) {
				return false;
			}
			lastReq = req;
			return !(req instanceof SendMessageToWX.Req) || ((SendMessageToWX.Req) req).message != null;
		}
	}
}

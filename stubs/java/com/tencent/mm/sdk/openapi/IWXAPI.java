/*
 * Stand-in for the WeChat open SDK (a sign-in and share service, not rebuilt here): the app's
 * handle on WeChat. WXAPIFactory hands out one that keeps what the app sends.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}

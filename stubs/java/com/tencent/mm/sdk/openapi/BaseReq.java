/*
 * Stand-in for the WeChat open SDK (a sign-in and share service, not rebuilt here): a request to WeChat.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}

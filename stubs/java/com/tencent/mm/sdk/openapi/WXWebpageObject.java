/*
 * Stand-in for the WeChat open SDK (a sign-in and share service, not rebuilt here): a web page message.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}

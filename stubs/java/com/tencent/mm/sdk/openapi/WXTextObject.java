/*
 * Stand-in for the WeChat open SDK (a sign-in and share service, not rebuilt here): a text message.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}

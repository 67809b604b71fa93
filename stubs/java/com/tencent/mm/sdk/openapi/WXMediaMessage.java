/*
 * Stand-in for the WeChat open SDK (a sign-in and share service, not rebuilt here): the content of a
 * message.
 */
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject object) {
		this.mediaObject = object;
	}

	public interface IMediaObject {
	}
}

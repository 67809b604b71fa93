/*
 * Stand-in for the Tencent QQ open SDK (a sign-in and share service, not rebuilt here): the
 * listener that gets the answer of a login or a share.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}

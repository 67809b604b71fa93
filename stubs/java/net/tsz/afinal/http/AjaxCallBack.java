/*
 * Stand-in for afinal's AjaxCallBack (net.tsz.afinal, not served by a registry): the callbacks of a
 * FinalHttp request, each called on the main thread; the app overrides the ones it needs.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** before the request is sent */
	public void onStart() {
	}

	/** the response body (or the downloaded file) of a request answered with a 2xx status */
	public void onSuccess(T t) {
	}

	/** a request that could not be made, or was answered with another status (errorNo; 0 when none) */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}

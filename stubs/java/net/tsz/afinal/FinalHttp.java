/*
 * Stand-in for afinal's FinalHttp (net.tsz.afinal, not served by a registry; the real client needs
 * org.apache.http, which SDK 35 lacks): asynchronous GET, POST and download over HttpURLConnection,
 * the callbacks on the main thread. A null callback sends and forgets.
 */
package net.tsz.afinal;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		get(url, null, callBack);
	}

	/** the params go into the query string */
	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String query = params == null ? "" : params.toString();
		new HttpHandler("GET", query.length() == 0 ? url : url + "?" + query, null, null, callBack).execute();
	}

	/** a form body, multipart when a File was put */
	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		new HttpHandler("POST", url, params, null, callBack).execute();
	}

	/** GETs url into the file target, then hands that file to onSuccess */
	public void download(String url, String target, AjaxCallBack<File> callBack) {
		new HttpHandler("GET", url, null, new File(target), callBack).execute();
	}
}

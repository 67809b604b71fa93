/*
 * Stand-in for the Sina Weibo share helper over the Sina Weibo SDK (a sign-in and share service, not
 * rebuilt here): auth signs in as the service does on success and stores the access token under
 * "SINA_ACCESS_TOKEN" through PreferenceUtil; initSinaWeibo takes the stored token up again; upload
 * keeps the last post (lastContent, lastPicPath, for a test to read) and succeeds with the toast
 * "分享成功". No network.
 */
package com.norritro.fireprotection.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.norritro.util.PreferenceUtil;

import java.util.UUID;

public class SinaWeiboUtil {
	private static final String KEY = "SINA_ACCESS_TOKEN";
	private static SinaWeiboUtil instance;
	public static String accessToken; // the signed-in token of this run (null: not signed in)
	public static String lastContent, lastPicPath;
	private Activity activity;

	public static SinaWeiboUtil getInstance(Activity activity) {
		if (instance == null)
			instance = new SinaWeiboUtil();
		instance.activity = activity;
		return instance;
	}

	/** signed in: a token was got or taken up in this run */
	public static boolean isAuth() {
		return !TextUtils.isEmpty(accessToken);
	}

	public void auth(final ShareActivity.WeiboListener listener) {
		accessToken = UUID.randomUUID().toString();
		PreferenceUtil.getInstance(activity).saveString(KEY, accessToken);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onResult();
			}
		});
	}

	public void initSinaWeibo(ShareActivity.WeiboListener listener) {
		accessToken = PreferenceUtil.getInstance(activity).getString(KEY, "");
		listener.init(isAuth());
	}

	/** picPath "" posts the text alone */
	public void upload(String content, String picPath, String lat, String lon) {
		lastContent = content;
		lastPicPath = picPath;
		Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
	}
}

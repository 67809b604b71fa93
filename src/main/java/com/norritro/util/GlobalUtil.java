package com.norritro.util;

import com.norritro.core.FireApplication;

/**
 * 全局变量
 */
public class GlobalUtil {
	/**
	 * 图片缓存目录: "images" in the application's cache dir, ending in "/" so that
	 * IMAGE_PATH + name and IMAGE_PATH + "/" + name both name a file in it.
	 */
	public static String IMAGE_PATH = FireApplication.getInstance().getCacheDir().getPath() + "/images/";
	/**
	 * 登录后进入的界面: 1 个人中心, 2 资讯详情, 3 我的记录, 4 火警上报; other values only close the login.
	 */
	public static int LoginToWhichActivity = 0;
	/**
	 * 设备类型 (2 = Android, as in the device registration)
	 */
	public static final String DRIVENTYPE = "2";
}

package com.norritro.core;

import android.app.Application;

/**
 * All user state is static, so it lives for the process and is shared by every caller.
 */
public class BaseApplication extends Application{
	
	/**
	 * Starts false and changes only through setIsLogin; the other fields are not cleared with it.
	 */
	private static boolean isLogin = false; //是否登录
	private static String userId = null; // ID
	private static String userName = null; // 姓名
	private static String email = null; // 邮箱
	private static String usrPic = null; // 头像
	private static String phone = null;//手机

	/**
	 * @return the userId
	 */
	public static String getCurrentUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public static void setUserId(String userId) {
		BaseApplication.userId = userId;
	}

	/**
	 * @return the userName
	 */
	public static String getUserName() {
		return userName;
	}

	/**
	 * @param userName the userName to set
	 */
	public static void setUserName(String userName) {
		BaseApplication.userName = userName;
	}

	/**
	 * @return the email
	 */
	public static String getEmail() {
		return email;
	}

	/**
	 * @param email the email to set
	 */
	public static void setEmail(String email) {
		BaseApplication.email = email;
	}

	/**
	 * @return the usrPic
	 */
	public static String getUsrPic() {
		return usrPic;
	}

	/**
	 * @param usrPic the usrPic to set
	 */
	public static void setUsrPic(String usrPic) {
		BaseApplication.usrPic = usrPic;
	}


	/**
	 * @return the phone
	 */
	public static String getPhone() {
		return phone;
	}

	/**
	 * @param phone the phone to set
	 */
	public static void setPhone(String phone) {
		BaseApplication.phone = phone;
	}

	/**
	 * @return the isLogin
	 */
	public static boolean getIsLogin() {
		return isLogin;
	}

	/**
	 * @param login the isLogin to set
	 */
	public static void setIsLogin(boolean login){
		// Setting false leaves userId, userName and the rest untouched.
		BaseApplication.isLogin = login;
	}
	
}

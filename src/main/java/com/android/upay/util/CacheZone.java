package com.android.upay.util;

import android.content.Context;

import com.android.upay.bean.ThirdLoginsInfor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运行期间缓存的状态
 */
public class CacheZone {
	/** 用户已登录 */
	public static boolean isLogin = false;
	/** CP是否显示悬浮窗 */
	public static boolean isShowFlaotWindow = true;
	/** 登录方式：0 账号 1 游客 2 第三方 */
	public static int loginType = 0;
	/** payment.properties 中配置的第三方登录 */
	public static ArrayList<ThirdLoginsInfor> thirdInfor;
	public static String thirdServiceName;
	public static String userName;
	public static String conversionRatio;
	/** 初始化时服务器返回的配置 */
	private static String initInfs;

	public static void setInitInfs(String infs) {
		initInfs = infs;
	}

	public static JSONObject getInitInfs(Context context) {
		try {
			return initInfs == null ? null : new JSONObject(initInfs);
		} catch (JSONException e) {
			return null;
		}
	}

	public static void resetInit() {
		loginType = 0;
		thirdServiceName = null;
		userName = null;
		conversionRatio = null;
	}
}

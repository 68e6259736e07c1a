package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.upay.util.UQUtils;
import com.google.gson.JsonObject;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopcore.FileHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

import org.apache.http.client.HttpClient;

/**
 * 联运渠道的通用参数：UPayinland.properties、meta-data、SharedPreferences中的配置
 */
public class UPayGameChannelHelper {

	public static boolean getDebugMode(Context context) {
		return UPayGameUtils.getDebugMode(context);
	}

	public static boolean getLogDebugMode(Context context) {
		return context.getSharedPreferences("LogDebugMode", Context.MODE_PRIVATE).getBoolean("LogDebugMode", false);
	}

	public static Object getMetaDataValue(Context context, String key) {
		return UPayGameUtils.getMetaDataValue(context, key);
	}

	public static String getPubChannel(Context context) {
		return UPayGameUtils.getPubChannel(context);
	}

	public static String getPubChannelId(Context context) {
		return UPayGameSDK.getInstance().getPubChannelId(context);
	}

	public static String getAppId(Context context) {
		return getProperty(context, "appId", null);
	}

	public static String getCpId(Context context) {
		return getProperty(context, "cpId", null);
	}

	public static long getTime() {
		return System.currentTimeMillis();
	}

	/** 测试环境USDK服务器根地址，调用方追加 upay_sdk/... */
	public static String getUsdkUrlTest(Context context) {
		return getProperty(context, "usdkUrlTest", "http://testweb.gamepay.example/");
	}

	/** 线上USDK服务器地址，调用方追加 common/...、pay/... */
	public static String getUsdkUrlOnline(Context context) {
		return getProperty(context, "usdkUrlOnline", "http://usdk.gamepay.example/");
	}

	public static String getUsdkUrlOnlineStr(Context context) {
		return getUsdkUrlOnline(context);
	}

	/** 测试环境统计服务器根地址，调用方追加 stat/datacollection/sdk */
	public static String getStatUrlTest(Context context) {
		return getProperty(context, "statUrlTest", "http://testweb.gamepay.example/");
	}

	/** 线上统计服务器地址，调用方追加 datacollection/sdk */
	public static String getStatUrlOnline(Context context) {
		return getProperty(context, "statUrlOnline", "http://stat.gamepay.example/stat/");
	}

	public static HttpClient getNewHttpClient() {
		return UQUtils.getNewHttpClient(null);
	}

	/** 存在SD卡上的设备码，卸载重装后不变 */
	public static String getDEIDFroSDCard(Context context) throws IOException {
		File file = getDEIDFile();
		if (!file.exists()) {
			return "";
		}
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String deid = reader.readLine();
			return deid == null ? "" : deid;
		} finally {
			reader.close();
		}
	}

	public static void setDEIDToSDCard(Context context) throws IOException {
		FileWriter writer = new FileWriter(getDEIDFile());
		writer.write(UUID.randomUUID().toString().replace("-", ""));
		writer.close();
	}

	private static File getDEIDFile() throws IOException {
		String appPath = FileHelper.getAppPath();
		if (TextUtils.isEmpty(appPath)) {
			throw new IOException("no storage for the device code");
		}
		return new File(appPath, ".deid");
	}

	public static boolean isExternalStorageAvailable() {
		return UQUtils.isExternalStorageAvailable();
	}

	/** 一条日志：设备信息、标签、内容 */
	public static JsonObject getDevciesInfors(Context context, String tag, String msg) {
		return UQUtils.getDevciesInfors(context, tag, msg);
	}

	/** 同步提交日志(JSON数组)，成功返回true：与支付库共用 */
	public static boolean doUpLoad(Context context, String logs) {
		return UQUtils.doUpLoad(context, logs);
	}

	/** 用户登录后的USERID */
	public static String getUserId(Activity activity, String userId) {
		String loginUserId = LoginResult.LoginResultCopy.getLoginResultInstance().getUserId();
		return TextUtils.isEmpty(loginUserId) ? userId : loginUserId;
	}

	private static String getProperty(Context context, String key, String defaultValue) {
		Properties properties = new Properties();
		try {
			InputStream inputStream = context.getAssets().open("UPayinland.properties");
			properties.load(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties.getProperty(key, defaultValue);
	}
}

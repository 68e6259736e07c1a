package com.android.upay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.android.upay.bean.LoginRequest;
import com.android.upay.bean.UserOrder;
import com.android.upay.db.DbTool;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.listener.CallbackListener;
import com.android.upay.listener.UQBind2Thrid;
import com.android.upay.log.LogUpLoad;
import com.android.upay.net.ConnectionNet;
import com.android.upay.statistics.DataStatics;
import com.android.upay.view.user.SlientService;
import com.android.upay.widget.UPayProgressDialog;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.BufferedReader;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class UQUtils {
	/** 用户登录信息 */
	private static final String USER_INFOR = "UserInfor";
	/** 设备信息 */
	private static final String DEVICE_INFOR = "DeviceInfor";
	private static Context appContext;

	/**
	 * 渠道信息：[0]渠道ID [1]appId [2]cpId [3]渠道
	 */
	public static String[] getAppInfor(Context context) {
		SharedPreferences sp = context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE);
		return new String[] { sp.getString("pubChannelId", ""), sp.getString("appId", ""), sp.getString("cpId", ""),
				sp.getString("pubChannel", "") };
	}

	public static String getCountryName(Context context) {
		return getProperties(context, "UPayinland.properties").getProperty("countryName");
	}

	public static String autoMatchCountry(Context context) {
		return getCountryName(context);
	}

	public static String getCurrency(Context context) {
		return getMeta(context, "usdk_currency");
	}

	public static Object getMetas(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getMeta(Context context, String key) {
		return (String) getMetas(context, key);
	}

	/** 读取assets下的配置文件 */
	public static Properties getProperties(Context context, String fileName) {
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open(fileName);
			properties.load(in);
			in.close();
		} catch (Exception e) {
			Logger.d("UQUtils.getProperties--->" + fileName + ": " + e.getMessage());
		}
		return properties;
	}

	public static HttpClient getNewHttpClient(Context context) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		return new DefaultHttpClient(params);
	}

	/** webview 与接口共用的cookie */
	public static void AddCookies(HttpPost post, Context context) {
		StringBuilder cookies = new StringBuilder();
		for (Map.Entry<String, ?> cookie : context.getSharedPreferences("Cookie", Context.MODE_PRIVATE).getAll().entrySet()) {
			cookies.append(cookie.getKey()).append('=').append(cookie.getValue()).append("; ");
		}
		if (cookies.length() > 0) {
			post.addHeader("Cookie", cookies.toString());
		}
	}

	public static void SaveCookies(HttpResponse response, Context context, SharedPreferences sp) {
		SharedPreferences.Editor editor = sp.edit();
		for (Header header : response.getHeaders("Set-Cookie")) {
			String cookie = header.getValue().split(";")[0];
			int index = cookie.indexOf('=');
			if (index > 0) {
				editor.putString(cookie.substring(0, index).trim(), cookie.substring(index + 1).trim());
			}
		}
		editor.commit();
	}

	public static String convertStreamToString(InputStream is) {
		return DataStatics.statics.convertStreamToString(is);
	}

	public static void setInfor(String[] keys, String[] values, Context context) {
		appContext = context.getApplicationContext();
		SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFOR, Context.MODE_PRIVATE).edit();
		for (int i = 0; i < keys.length; i++) {
			editor.putString(keys[i], values[i]);
		}
		editor.commit();
	}

	public static String getUserInfoForLogin(String key, Context context) {
		return context.getSharedPreferences(USER_INFOR, Context.MODE_PRIVATE).getString(key, "");
	}

	public static String getDeviceInfor(String key, Context context, String defValue) {
		return context.getSharedPreferences(DEVICE_INFOR, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setDeviceInfor(String[] keys, String[] values, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(DEVICE_INFOR, Context.MODE_PRIVATE).edit();
		for (int i = 0; i < keys.length; i++) {
			editor.putString(keys[i], values[i]);
		}
		editor.commit();
	}

	/** 设备ID：与快速注册使用同一个 */
	public static String getDeviceID(Context context) {
		String deviceId = getDeviceInfor("deviceId", context, "");
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = new SlientService().getDeviceId(context);
			setDeviceInfor(new String[] { "deviceId" }, new String[] { deviceId }, context);
		}
		return deviceId;
	}

	/**
	 * 登录成功返回给CP的数据，userType: 0 账号 1 游客 2 第三方
	 */
	public static Bundle getSuccessBundle(String token, String userId, String extra, int userType) {
		Bundle bundle = new Bundle();
		bundle.putString("accessToken", token);
		bundle.putString("userId", userId);
		bundle.putString("extra", extra);
		bundle.putInt("userType", userType);
		if (appContext != null) {
			bundle.putString("region", getCountryName(appContext));
		}
		return bundle;
	}

	public static void openActivity(Activity activity, Class<?> cls, String[] keys, String[] values, UserOrder order) {
		activity.startActivity(getIntent(activity, cls, keys, values, order));
	}

	public static void openActivityForResult(Activity activity, Class<?> cls, String[] keys, String[] values,
			UserOrder order, int requestCode) {
		activity.startActivityForResult(getIntent(activity, cls, keys, values, order), requestCode);
	}

	private static Intent getIntent(Activity activity, Class<?> cls, String[] keys, String[] values, UserOrder order) {
		Intent intent = new Intent(activity, cls);
		Bundle bundle = new Bundle();
		for (int i = 0; keys != null && i < keys.length; i++) {
			bundle.putString(keys[i], values[i]);
		}
		if (order != null) {
			bundle.putSerializable(Constants.PAYINFOR_BEAN, order);
		}
		intent.putExtras(bundle);
		return intent;
	}

	public static UPayProgressDialog showUpayDialog(UPayProgressDialog dialog) {
		dialog.show();
		return dialog;
	}

	public static void showNote(final Context context, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(Context context, String msg) {
		showNote(context, msg);
	}

	public static void showTips(Context context, String resName) {
		showNote(context, CusRes.getInstance(context).getResString(resName));
	}

	public static void setPageTitle(String resName, Activity activity) {
		CusRes cusRes = CusRes.getInstance(activity);
		((TextView) activity.findViewById(cusRes.getRestViewID("uq_navigation_title"))).setText(cusRes.getResString(resName));
	}

	/** 第三方登录方式对应的小图标 */
	public static Drawable getLoginLogo(String thirdLoginName) {
		String logo = ThirdLoginToolsUtil.getThirdIcon(thirdLoginName);
		return TextUtils.isEmpty(logo) ? null : CusRes.getIns().getResDrawable(logo);
	}

	/** 用户名：字母开头，6-16位字母、数字或下划线 */
	public static boolean checkUsernamePattern(String userName) {
		return userName != null && userName.matches("[A-Za-z][A-Za-z0-9_]{5,15}");
	}

	/** 密码：6-16位字母或数字 */
	public static boolean checkPasswordPattern(String password) {
		return password != null && password.matches("[A-Za-z0-9]{6,16}");
	}

	/** 游客登录的token存在应用私有目录 */
	public static void guestLoginToken(String token) {
		try {
			File file = getGuestTokenFile();
			file.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(file);
			writer.write(token);
			writer.close();
		} catch (Exception e) {
			Logger.d("UQUtils.guestLoginToken--->" + e.getMessage());
		}
	}

	public static String getGuestLoginToken() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(getGuestTokenFile()));
			String token = reader.readLine();
			reader.close();
			return token;
		} catch (Exception e) {
			return null;
		}
	}

	private static File getGuestTokenFile() {
		return new File(appContext.getFilesDir(), "UQ/guest");
	}

	/** 游客账号与密码截图保存到相册 */
	public static void saveShot(Context context, String userName, String password) {
		Bitmap bitmap = Bitmap.createBitmap(480, 160, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setTextSize(32);
		canvas.drawText(userName, 20, 60, paint);
		canvas.drawText(password, 20, 120, paint);
		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "UQ_" + userName + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			Logger.d("UQUtils.saveShot--->" + e.getMessage());
		}
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 一条日志：设备信息、标签、内容 */
	public static JsonObject getDevciesInfors(Context context, String tag, String msg) {
		String[] appInfor = getAppInfor(context);
		JsonObject data = new JsonObject();
		data.addProperty("channelId", appInfor[0]);
		data.addProperty("appId", appInfor[1]);
		data.addProperty("cpId", appInfor[2]);
		data.addProperty("deviceId", getDeviceID(context));
		data.addProperty("model", Build.MODEL);
		data.addProperty("osVersion", Build.VERSION.RELEASE);
		data.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		data.addProperty("tag", tag);
		data.addProperty("msg", msg);
		return data;
	}

	/** 同步提交日志(JSON数组)，成功返回true */
	public static boolean doUpLoad(Context context, String logs) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("logs", logs);
		JSONObject result = ConnectionNet.connectServiceByHttp(Constants.URL_LOG_UPLOAD, params, context);
		return result != null && result.optInt(Constants.STATUSCODE) == HttpURLConnection.HTTP_OK;
	}

	public static void reportLog(String msg, Context context) {
		LogUpLoad.getInstance(context).doLoad("reportLog", msg);
	}

	/** 服务器地址配置：upay 支付服务器，center 用户中心 */
	public static HashMap<String, String> getUqSdkUrlOnlineStr(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		CusRes cusRes = CusRes.getInstance(context);
		if (cusRes.getResStringId("uq_url_base_upay") != 0) {
			map.put("upay", cusRes.getResString("uq_url_base_upay"));
			map.put("center", cusRes.getResString("uq_url_base_center"));
		}
		return map;
	}

	/** 绑定登录：以第三方账号登录 */
	public static void bindLogin(final Activity activity, CallbackListener callback, final LoginRequest request) {
		CallbackCpUser.setCallback(callback);
		new Thread() {
			public void run() {
				final JSONObject result = ConnectionNet.connectService(Constants.URL_BIND_LOGIN, request.toParams(), activity);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (result == null || result.optInt(Constants.STATUSCODE) != HttpURLConnection.HTTP_OK) {
							CallbackCpUser.callBackError(result == null ? 103 : result.optInt(Constants.STATUSCODE),
									result == null ? "the network timeout" : result.optString(Constants.STATURSINFOR));
							return;
						}
						try {
							JSONObject body = new JSONObject(result.optString(Constants.STATURSINFOR));
							String token = body.optString("accessToken");
							DbTool.insterThirdUser(activity, body.optString("user"), token);
							CacheZone.loginType = 2;
							CallbackCpUser.callBackSuccess(getSuccessBundle(token, body.optString("userId"), "", 2));
						} catch (JSONException e) {
							CallbackCpUser.callBackError(101, "system error");
						}
					}
				});
			}
		}.start();
	}

	/** 游客账号绑定第三方账号 */
	public static void visitorBind2Thrid(final Activity activity, final UQBind2Thrid callback, final LoginRequest request) {
		new Thread() {
			public void run() {
				HashMap<String, String> params = request.toParams();
				params.put("accessToken", getUserInfoForLogin("accessToken", activity));
				final JSONObject result = ConnectionNet.connectService(Constants.URL_VISITOR_BIND, params, activity);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (result != null && result.optInt(Constants.STATUSCODE) == HttpURLConnection.HTTP_OK) {
							CacheZone.loginType = 2;
							callback.onBind2ThridSuccess(result.optString(Constants.STATURSINFOR));
						} else {
							callback.onBind2ThridFailed(result == null ? "the network timeout" : result.optString(Constants.STATURSINFOR));
						}
					}
				});
			}
		}.start();
	}
}

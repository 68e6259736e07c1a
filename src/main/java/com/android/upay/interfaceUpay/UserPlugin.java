/*
 * Exposes the SDK's user operations to a host game: login, quick registration, auto-login, account
 * binding, the user center, product price lookup and activity lifecycle hooks. One shared instance
 * holds the client id, secret and extra string, and hands them to a SlientService and to the login
 * screen; each callback is stored in CallbackCpUser before the work is delegated. The lifecycle
 * hooks share the static timestamps in DataStatics (actionTime, eventTime, closeEvent) and a
 * 30-second timer to record session action codes "11" to "14". statics is assigned only in
 * initActivity, so the methods that record actions rely on initActivity having run first. Logout,
 * exit and destroy all end in clearDataWhenExitOrLoinOut, which resets login state and wipes
 * webview cookies and caches.
 */
package com.android.upay.interfaceUpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.upay.bean.LoginRequest;
import com.android.upay.listener.CallbackListener;
import com.android.upay.listener.InitCallback;
import com.android.upay.listener.PriceCallBack;
import com.android.upay.listener.UQBind2Thrid;
import com.android.upay.log.LogCollection;
import com.android.upay.log.LogUpLoad;
import com.android.upay.statistics.DataStatics;
import com.android.upay.util.CacheZone;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.ThirdLoginTools;
import com.android.upay.util.UQUtils;
import com.android.upay.util.UpdateVersion;
import com.android.upay.view.user.LoginUQActivity;
import com.android.upay.view.user.RecoverPwActivity;
import com.android.upay.view.user.SlientService;
import com.android.upay.widget.FloatViewWidget;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPlugin {

	/**
	 * Set only by the four-argument getInstance; the no-argument getInstance returns null until
	 * that has run.
	 */
	private static UserPlugin userPlugin;
	private SlientService service;
	private String clientId;
	private String clientSecret;
	private String extra;
	private DataStatics statics;
	// 30秒倒计时，间隔15秒
	private CountDownTimer timer;
	/**
	 * Activity kept from construction so setTestMode can read URL configuration without being
	 * passed one.
	 */
	private Activity activity;
	/**
	 * Base URLs filled by initUrlOnline; setTestMode treats a non-empty upay as the sign that
	 * configured URLs should replace the built-in defaults.
	 */
	String upay, center, center_customer,log,statistics;

	public UserPlugin(String clientId, String clientSecret, String extra,
			Activity activity) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.extra = extra;
		this.activity = activity;
		service = new SlientService(clientId, clientSecret, extra);
		LogCollection.getInstance().init(activity.getApplicationContext());
	}

	public static UserPlugin getInstance() {
		return userPlugin;
	}

	/**
	 * Only the first call builds the instance, and later calls ignore their arguments. A null or
	 * empty id or secret becomes "". extra is parsed only to check that it is JSON; a parse
	 * failure is logged, and the unchanged string is still used.
	 */
	public static UserPlugin getInstance(String clientId, String clientSecret,
			String extra, Activity activity) {
		if (userPlugin == null) {
			if (TextUtils.isEmpty(clientId)) {
				clientId = "";
			}
			if (TextUtils.isEmpty(clientSecret)) {
				clientSecret = "";
			}
			try {
				new JSONObject(extra);
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.d("extra 不是json格式数据");
			}
			userPlugin = new UserPlugin(clientId, clientSecret, extra, activity);
		}
		return userPlugin;
	}

	public void setExitCallBack(CallbackListener callBack) {
		CallbackCpUser.setCallbackForExitGame(callBack);
	}

	/**
	 * The activity and callback are stored globally so the login screen can report its result; the
	 * credentials reach LoginUQActivity as intent extras.
	 */
	public void openLogin(Activity cpActivity, CallbackListener callBack) {
		if (cpActivity == null || callBack == null) {
			Logger.d("activity is null or callback is null");
		}
		CallbackCpUser.setCpActivity(cpActivity);
		CallbackCpUser.setCallback(callBack);
		Intent intent = new Intent(cpActivity, LoginUQActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("clientId", clientId);
		bundle.putString("clientSecret", clientSecret);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cpActivity.startActivity(intent);
	}

	public void loginOut(Activity cpActivity) {
		if (DataStatics.actionTime != 0) {
			Logger.d("loginout");
			// Seconds since the session clock started; for example, 190000 ms now minus an
			// actionTime of 100000 ms gives 90.
			long ctime = (SystemClock.elapsedRealtime() - DataStatics.actionTime) / 1000;
			String uid = UQUtils
					.getUserInfoForLogin("userId", cpActivity);
			statics.recordUserAction("", uid, "13", cpActivity, ctime + "");
		}
		// For login type 2, the third-party session is closed before local data is cleared.
		if (CacheZone.loginType == 2) {

			ThirdLoginTools.getInstance(cpActivity).thirdlogout(cpActivity);
		}
		clearDataWhenExitOrLoinOut(cpActivity);

	}

	public void quickRegister(Context cpcontext, CallbackListener callBack) {
		if (cpcontext == null || callBack == null) {
			Logger.d("context is null or callback is null");
		}
		// The callback is registered before the service call so the registration result has
		// somewhere to go.
		CallbackCpUser.setCallback(callBack);
		service.quickRegister(cpcontext);
	}

	public void aotoLogin(Activity cpActivity, CallbackListener callBack,
			String accesstToken) {
		CallbackCpUser.setCallback(callBack);
		service.autoLogin(cpActivity, accesstToken);

	}

	/**
	 * A null bundle throws and an empty one writes nothing; otherwise keys and values are copied
	 * in matching order, and Bundle.getString yields null for any value that is not a String.
	 */
	public void saveUserGameInfor(Bundle gameInfor, Activity cpActivity) {
		if (gameInfor == null) {
			throw new RuntimeException("bundle is not empty");
		}

		if (!gameInfor.isEmpty()) {
			Set<String> set = gameInfor.keySet();
			String[] value = new String[set.size()];
			String[] key = new String[set.size()];
			Iterator<String> it = set.iterator();
			int i = 0;
			while (it.hasNext()) {
				String strKey = it.next();
				String strValue = gameInfor.getString(strKey);
				value[i] = strValue;
				key[i] = strKey;
				i++;
			}
			UQUtils.setInfor(key, value, cpActivity);
		}
	}

	public void initActivity(Activity activity, InitCallback initCallback) {
		// CusRes is initialised first, presumably for the resource lookups that later calls make.
		CusRes.getInstance(activity);
		String[] key = { "clientId", "clientSecret" };
		String[] value = { clientId, clientSecret };
		UQUtils.setInfor(key, value, activity);
		// This is the only place statics is assigned; loginOut, onStartActivity, the timer and
		// onDestoryActivity depend on it.
		statics = DataStatics.getInstance(activity);
		statics.reportUserInfo(activity);
		ThirdLoginTools.getInstance(activity).ActivateAppStatistic(activity);
		new UpdateVersion(activity, initCallback);
		// 主动上传一次日志
		LogUpLoad.getInstance(activity).upLoad();
	}

	public void onResumeActivity(Activity activity) {
		// The float view appears only while logged in and after showFlaotWindow(true).
		if (CacheZone.isLogin && CacheZone.isShowFlaotWindow) {
			FloatViewWidget.getInstance().addFloatView(activity);
		}
	}

	public void onStartActivity(final Activity activity) {
		// eventTime is stamped at the last pause. When it is 0, this difference is meaningless,
		// which is why the check below also tests eventTime == 0.
		long eventTime = (SystemClock.elapsedRealtime() - DataStatics.eventTime) / 1000;
		// With no session, a resume within 30 s of the pause, or no recorded pause, the pending
		// timer is cancelled so no "11" is recorded. For example, a pause at 10 s and a start at
		// 50 s gives 40, so a new "12" session begins.
		if (DataStatics.actionTime == 0 || eventTime <= 30
				|| DataStatics.eventTime == 0) {
			if (timer != null) {
				timer.cancel();
			}
		} else {
			final String uid = UQUtils.getUserInfoForLogin("userId",
					activity);
			statics.recordUserAction("", uid, "12", activity, "");
			// Restarts the session clock and allows a later "14" or "11" to be recorded again.
			DataStatics.actionTime = SystemClock.elapsedRealtime();
			DataStatics.closeEvent = false;
		}
	}

	public void onPauseActivity(final Activity activity) {
		Logger.d("uq.userPlugin.onPauseActivity:");
		FloatViewWidget.getInstance().removeFloatView(activity);
		// Leaving starts the 30 s timer with the duration so far and stamps eventTime for
		// onStartActivity.
		if (DataStatics.actionTime != 0) {
			Logger.d("onStopActivity1");
			final long time = (SystemClock.elapsedRealtime() - DataStatics.actionTime) / 1000;
			this.timeCount(activity, time);
			DataStatics.eventTime = SystemClock.elapsedRealtime();
		}
	}

	public void timeCount(final Activity act, final long time) {
		// Runs for 30 s with ticks every 15 s that do nothing; only onFinish matters. Each call
		// replaces the timer field, so only the newest timer can be cancelled.
		timer = new CountDownTimer(1000 * 30, 15000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// Records "11" with the duration captured at pause, not at finish, and sets
				// closeEvent so onDestoryActivity does not record the session again.
				if (DataStatics.actionTime != 0) {
					final String uid = UQUtils.getUserInfoForLogin(
							"userId", act);
					statics.recordUserAction("", uid, "11", act, time + "");
					DataStatics.closeEvent = true;
				}
			}
		};
		timer.start();
	}

	public void onDestoryActivity(final Activity activity) {
		// "14" is recorded only for an active session that has not already been closed by the
		// timer and that has a non-empty user id; the timer is cancelled only in that branch.
		if (DataStatics.actionTime != 0 && !DataStatics.closeEvent) {
			final long time = (SystemClock.elapsedRealtime() - DataStatics.actionTime) / 1000;
			final String uid = UQUtils.getUserInfoForLogin("userId",
					activity);
			if (!TextUtils.isEmpty(uid)) {
				statics.recordUserAction("", uid, "14", activity, time + "");

				if (timer != null) {
					timer.cancel();
				}
			}
		}
		clearDataWhenExitOrLoinOut(activity);
	}

	public void onExitActivity(Activity activity) {
		clearDataWhenExitOrLoinOut(activity);
	}

	private void clearDataWhenExitOrLoinOut(Activity activity) {
		Logger.d("UserPlugin.clearDataWhenExitOrLoinOut--->");
		FloatViewWidget.getInstance().removeFloatView(activity);

		CacheZone.isLogin = false;
		// Zeroing both timestamps makes later lifecycle calls see no active session.
		DataStatics.actionTime = 0;
		DataStatics.eventTime = 0;
		// webview 需要的参数
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				"Cookie", Context.MODE_PRIVATE);
		// commit writes synchronously, so the cookies are gone before the cache files are removed.
		sharedPreferences.edit().clear().commit();
		// 删除缓存
		File f = new File(activity.getCacheDir().getAbsolutePath()
				+ "/webviewCache");
		if (f.exists()) {
			deleteFile(f);
		}
		// 删除数据库缓存
		try {
			activity.getApplicationContext().deleteDatabase("webview.db");
			activity.getApplicationContext().deleteDatabase("webviewCache.db");
		} catch (Exception ex) {

		}
		// Runs even if deleting the databases threw, since those exceptions are swallowed above.
		CacheZone.resetInit();
	}

	public void deleteFile(File file) {

		// Deletes children first and then the directory itself, because File.delete does not
		// remove a non-empty directory.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			file.delete();
		} else {
			Logger.d("delete file no exists " + file.getAbsolutePath());
		}
	}

	public void enableLog(boolean isEnable) {
		Logger.setDUG(isEnable);
	}

	/**
	 * In test mode, the built-in test URLs are set and then replaced by configured ones when upay
	 * is non-empty. In production, configured URLs overwrite the product constants before
	 * URL_BASE_UPAY copies them. Any exception falls back to the defaults, and resetUrl runs in
	 * every case.
	 */
	public void setTestMode(boolean isEnable) {
		Constants.isTestMode = isEnable;
		Logger.d("setTestMode-->run");
		try {
			//初始化配置项
			initUrlOnline(activity,isEnable);
			if (isEnable) {
				Constants.URL_BASE_UPAY = "https://testweb.sdkvendor.example/upay/";
				Constants.URL_BASE_UPAY_STATICSTICS = "http://testweb.sdkvendor.example/stat/";
				if (!TextUtils.isEmpty(upay)) {
					Constants.URL_BASE_CENTER_TEST = center;
					Constants.URL_BASE_CENTER_CUSTOMER_TEST = center_customer;
					Constants.URL_BASE_UPAY = upay;
					Constants.URL_BASE_UPAY_STATICSTICS = statistics;
				}
			} else {
				if (!TextUtils.isEmpty(upay)) {
					Constants.URL_BASE_CENTER_PRODUCT = center;
					Constants.URL_BASE_CENTER_CUSTOMER_PRODUCT = center_customer;
					Constants.URL_BASE_UPAY_PRODUCT = upay;
					Constants.URL_BASE_UPAY_STATICSTICS = statistics;
				}
				Constants.URL_BASE_UPAY = Constants.URL_BASE_UPAY_PRODUCT;
			}
			// The log URL is overridden in both modes, but only when configured.
			if(!TextUtils.isEmpty(log))
			{
				Constants.URL_BASE_LOG = log;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d("URL初始化配置异常，回归默认状态：国内环境");
			if (isEnable) {
				Constants.URL_BASE_UPAY = "https://testweb.sdkvendor.example/upay/";
				Constants.URL_BASE_UPAY_STATICSTICS = "http://testweb.sdkvendor.example/stat/";
			} else {
				Constants.URL_BASE_UPAY = Constants.URL_BASE_UPAY_PRODUCT;
			}
		}
		Constants.resetUrl();
	}

	private void initUrlOnline(Activity activity,boolean isTest) {
		// upay and center come from the map UQUtils builds, and the other three come from string
		// resources through CusRes.
		HashMap<String, String> map = UQUtils.getUqSdkUrlOnlineStr(activity);
		upay = map.get("upay");
		center = map.get("center");
		center_customer = CusRes.getInstance(activity).getResString(
				"uq_url_base_center_customer");
		statistics = CusRes.getInstance(activity).getResString(
				"uq_url_base_statistics");
		log = CusRes.getInstance(activity).getResString("uq_url_base_log");
	}

	/**
	 * The price class is loaded by name, so this compiles and runs without it; every reflective
	 * failure, including an exception thrown inside init (InvocationTargetException), reports null
	 * to the callback.
	 */
	public void getProductPrices(Activity activity, PriceCallBack callBack,
			ArrayList<String> lstPrice) {
		try {
			Class<?> classType;
			classType = Class
					.forName("com.android.upay.view.googleplay.ProductPriceInfor");
			Class<?>[] paraTypes = { Activity.class, PriceCallBack.class,
					List.class };
			Method method = classType.getDeclaredMethod("init", paraTypes);
			method.setAccessible(true);
			method.invoke(classType.newInstance(), activity, callBack, lstPrice);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			callBack.priceCallBack(null);
		} catch (SecurityException e) {
			e.printStackTrace();
			callBack.priceCallBack(null);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			callBack.priceCallBack(null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			callBack.priceCallBack(null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			callBack.priceCallBack(null);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			callBack.priceCallBack(null);
		} catch (InstantiationException e) {
			e.printStackTrace();
			callBack.priceCallBack(null);
		}

	}

	public void openUserCenter(Activity activity) {
		String[] keys = { "url", "flag", "extra01" };
		// The page opens in RecoverPwActivity; flag and extra01 tell that screen which page and
		// title resource to use.
		String[] values = { Constants.URL_HTML_URL_PSERSION, "persion_center",
				"uq_txt_user_center" };
		UQUtils.openActivity(activity, RecoverPwActivity.class, keys, values,
				null);
	}

	public void showFlaotWindow(boolean falg) {
		// Takes effect at the next onResumeActivity, because onPauseActivity removes the view each
		// time.
		CacheZone.isShowFlaotWindow = falg;
	}

	/**
	 * 绑定登陆
	 */
	public void bindLogin(Activity cpActivity, CallbackListener mycallback,
			LoginRequest loginRequest) {
		UQUtils.bindLogin(cpActivity, mycallback, loginRequest);
	}

	/**
	 * 游客帐号绑定第三方登陆方式
	 */
	public void visitorBind2Thrid(Activity cpActivity,
			UQBind2Thrid loginCallback, LoginRequest loginRequest) {
		UQUtils.visitorBind2Thrid(cpActivity, loginCallback, loginRequest);
	}

}

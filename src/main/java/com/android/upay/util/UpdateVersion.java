package com.android.upay.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.android.upay.downLoad.LoadTools;
import com.android.upay.listener.CusLoadListener;
import com.android.upay.listener.InitCallback;
import com.android.upay.net.ConnectionNet;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK初始化：向服务器检查版本，有新版本时下载安装包，之后初始化继续
 */
public class UpdateVersion {
	private Activity activity;
	private InitCallback initCallback;

	public UpdateVersion(Activity activity, InitCallback initCallback) {
		this.activity = activity;
		this.initCallback = initCallback;
		new Thread() {
			public void run() {
				checkVersion();
			}
		}.start();
	}

	private void checkVersion() {
		String[] appInfor = UQUtils.getAppInfor(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clientId", UQUtils.getUserInfoForLogin("clientId", activity));
		params.put("clientSecret", UQUtils.getUserInfoForLogin("clientSecret", activity));
		params.put("channelId", appInfor[0]);
		params.put("appId", appInfor[1]);
		params.put("cpId", appInfor[2]);
		params.put(Constants.HTTP_VERSION, CusRes.getInstance(activity).getResString("upay_sdk_txt_version"));
		params.put("versionCode", getVersionCode() + "");
		final JSONObject result = ConnectionNet.connectService(Constants.URL_CHECK_VERSION, params, activity);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				dealResult(result);
			}
		});
	}

	private void dealResult(JSONObject result) {
		if (result == null || result.optInt(Constants.STATUSCODE) != HttpURLConnection.HTTP_OK) {
			Logger.d("UpdateVersion--->check version failed: " + result);
			initCallback.onInitFailed();
			return;
		}
		try {
			JSONObject infor = new JSONObject(result.optString(Constants.STATURSINFOR));
			CacheZone.setInitInfs(infor.toString());
			if (infor.optInt("versionCode") <= getVersionCode()) {
				initCallback.onInitSuccess();
				return;
			}
			final boolean forced = infor.optBoolean("forced");
			LoadTools loadTools = LoadTools.getInstance(activity);
			loadTools.setDownLoadListener(new CusLoadListener() {
				public void loadSuccess() {
					initCallback.onInitSuccess();
				}

				public void loadFail() {
					if (forced) {
						initCallback.onInitFailed();
					} else {
						initCallback.onInitSuccess();
					}
				}
			});
			loadTools.LoadApk(false, infor.optString("apkUrl"));
		} catch (JSONException e) {
			e.printStackTrace();
			initCallback.onInitFailed();
		}
	}

	private int getVersionCode() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}

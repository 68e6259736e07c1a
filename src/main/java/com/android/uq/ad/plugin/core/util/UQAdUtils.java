/*
 * Reads SDK configuration from two sources: a properties file in the app's assets and the
 * application's manifest meta-data. getAdChannelChilds uses getValueFromProperties to turn the
 * ChannelAd entry into a list of ad descriptors, while the meta-data helpers look up single
 * values. Every method catches its own failures and returns a fallback instead of throwing.
 */
package com.android.uq.ad.plugin.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.uq.ad.plugin.core.bean.UQAdInfo;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class UQAdUtils {
  

	/**
	 * Expects ChannelAd to hold a JSON array of objects, each with adSimpleName and adClassName;
	 * for example [{"adSimpleName":"x","adClassName":"y"}] gives a one-element list. Any read or
	 * parse failure, including a single bad element, returns null rather than a partial list.
	 */
	public static ArrayList<UQAdInfo> getAdChannelChilds(Context context) {
		try {
			 ArrayList<UQAdInfo> adInfos=new ArrayList<UQAdInfo>();
		      
			 String channelAd = getValueFromProperties(context,"UQAdSDK.properties",
					 "ChannelAd");
		      Logger.d("UQAdUtils>---getAdChannelChilds>---:ChannelAd=" + channelAd);
		      JSONArray tempArray = new JSONArray(channelAd);
		      int size = tempArray.length();
		      for (int i = 0; i < size; i++) {
		    	  UQAdInfo adInfo=new UQAdInfo();
		        JSONObject tempJson = tempArray.getJSONObject(i);
		        adInfo.setAdSimpleName(tempJson.getString("adSimpleName"));
		        adInfo.setAdClassName(tempJson.getString("adClassName"));
		        adInfos.add(adInfo);
		      }
		      return adInfos;
		} catch (Exception e) {
			Logger.d("UQAdUtils>---getAdChannelChilds>---异常：" + e.getMessage());
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * 通过源文件获取key对应的值
	 * 
	 * @param context
	 *            Context
	 * @param fileName
	 *            源文件名
	 * @param key
	 *            取值得关键字
	 * @return 返回获取的值
	 */
	public static String getValueFromProperties(Context context, String fileName,
			String key) {
		String ret = null;
		try {
			Properties props = new Properties();
			InputStream in = new BufferedInputStream(context.getAssets().open(
					fileName));
			props.load(in);
			in.close();
			// Returns null when the file can't be opened or the key is absent, so callers must
			// check for null.
			ret = (String) props.get(key);
			return ret;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return ret;
	}

	/**
	 * Returns null when the package has no meta-data, the key is absent, or the package lookup
	 * fails.
	 */
	public static Object getMetas(Context context, String key) {
		Object ret = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if (appInfo != null) {
				bundle = appInfo.metaData;
			}
			if (null != bundle) {
				ret = bundle.get(key);
				Logger.d("UQAdUtils>---getMetas>---" + key + "=" + ret);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean getUQAdDebugMode(Context context) {
		boolean ret = false;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if (appInfo != null) {
				bundle = appInfo.metaData;
			}
			if (null != bundle) {
				// Defaults to false when the flag is absent or the lookup fails.
				ret = bundle.getBoolean("UQ_AD_DEBUG_MODE", false);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

}

package com.android.upay.db;

import android.content.ContentValues;
import android.content.Context;

import com.android.upay.util.CacheZone;
import com.android.upay.util.Constants;
import com.android.upay.util.UQUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DbTool {
	public static UserData data;

	public static void insterUserData(final Context mContext,
			final String userInfor, final String accessToken) {
		final ContentValues values = new ContentValues();
		try {
			final JSONObject user = new JSONObject(userInfor);
			final String source = user.optString(Constants.HTTP_SOURCE);
			values.put(UserData.COL_TOKEN, accessToken);
			values.put(UserData.COL_UERRTYPE, user.optString("userType"));
			values.put(UserData.COL_USERNAME, user.optString("username"));
			values.put(UserData.COL_USERID, user.optString("id"));
			
			values.put(UserData.COL_DEVID, user.optString("deviceId"));
			values.put(UserData.COL_SOURCE, source);
			values.put(UserData.COL_THIRD_LOGIN, user.optString(Constants.HTTP_THIRDSERNAME));
			UQUtils.setInfor(new String[]{Constants.HTTP_USER_NAME}, new String[]{user.optString("username")}, mContext);
			CacheZone.thirdServiceName = user.optString(Constants.HTTP_THIRDSERNAME);
			CacheZone.userName = user.optString("username");
			if (data == null)
				data = new UserData(mContext);
			new Thread() {
				@Override
				public void run() {
					String whereClause = new StringBuilder(UserData.COL_USERID)
							.append("=?").toString();
					String[] whereArgs = { user.optString("id") };
					DbTool.data.deleteUserRecoder(whereClause, whereArgs);
					DbTool.data.insert(values);
					if("DEVICEID".equalsIgnoreCase(source)){//直接保存游客登录的token
						UQUtils.guestLoginToken(accessToken);
					}
				}
			}.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static ArrayList<HashMap<String, String>> queryUserInfor(
			Context mContext, String selection, String[] selectionArgs) {
		if (data == null)
			data = new UserData(mContext);
		return data.query(selection, selectionArgs);
	}

	public static void deleteUserRecoder(Context mContext, String whereClause,
			String[] whereArgs) {
		if (data == null)
			data = new UserData(mContext);
		data.deleteUserRecoder(whereClause, whereArgs);
	}

	public static int udateUserInfo(Context mContext, String whereClause,
			String[] whereArgs, ContentValues contentValues) {
		if (data == null)
			data = new UserData(mContext);
		return data.udateUserInfor(whereClause, whereArgs, contentValues);
	}

	/**
	 * 第三方登录信息存储
	 * 
	 * @param mContext
	 *            程序环境
	 * @param userInfor
	 *            用户信息
	 * @param accessToken
	 *            访问令牌
	 */
	public static void insterThirdUser(Context mContext, String userInfor,
			String accessToken) {
		try {
			JSONObject user = new JSONObject(userInfor);
			user.put(Constants.HTTP_USER_NAME, user.optString(Constants.HTTP_THIRDNAME));
			insterUserData(mContext, user.toString(), accessToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}

/*
 * Registers a third-party account with the server and looks up configured third-party entries by
 * name. associateThirdUser builds the request parameters, including the region and the app's
 * channel, app and cp ids, and sends them through report. report posts to the report URL, reads
 * accessToken and userId from the JSON in the status info field, and stores the returned user
 * record together with the token. getThirdIcon and getThirdEntry search the list that
 * ThirdLoginTools.thirdLoins put in CacheZone.thirdInfor, so they return null until that method
 * has run.
 */
package com.android.upay.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.upay.bean.ThirdLoginsInfor;
import com.android.upay.db.DbTool;
import com.android.upay.net.ConnectionNet;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginToolsUtil {

    /**
     *关联第三方的用户，此时会返回accessToken
     * 需要上传的数据有第三方accessToken，第三方uid，服务器名，客户端id，客户端的密钥，地区
     * 扩展字段，用户名字
     * @param accessToken
     * @param uid
     * @param serviceName
     * @param ctx
     * @param clientId
     * @param clientSecret
     * @param extra 扩展字段
     * @return
     */
	public static String[] associateThirdUser(String accessToken, String uid,
			String serviceName, Context ctx, String clientId,
			String clientSecret, String extra) {
		// Sends extra as the third-party user name as well.
		return associateThirdUser(accessToken, uid, serviceName, ctx, clientId,
				clientSecret, extra, extra);
	}

	/**
	 *上面方法的重载
	 * @param accessToken
	 * @param uid
	 * @param serviceName
	 * @param ctx
	 * @param clientId
	 * @param clientSecret
	 * @param extra
	 * @param thirdUserName
	 * @return
	 */
	public static String[] associateThirdUser(String accessToken, String uid,
			String serviceName, Context ctx, String clientId,
			String clientSecret, String extra, String thirdUserName) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("thirdAccessToken", accessToken);
		paramsMap.put("thirdUserId", uid);
		paramsMap.put(Constants.HTTP_SERVICENAME, serviceName);
		paramsMap.put("clientId", clientId);
		paramsMap.put("clientSecret", clientSecret);
		paramsMap.put(Constants.HTTP_REGION, UQUtils.getCountryName(ctx));
		paramsMap.put(Constants.HTTP_EXTRA, extra);
		paramsMap.put(Constants.HTTP_THIRDNAME, thirdUserName);
		

		// Indices 0, 1 and 2 are read as the channel, app and cp ids, so getAppInfor must return
		// at least three entries.
		String[] appInfo = UQUtils.getAppInfor(ctx);
		paramsMap.put("channelId", appInfo[0]);
		paramsMap.put("appId", appInfo[1]);
		paramsMap.put("cpId", appInfo[2]);
		String[] reData = report(paramsMap, ctx);
		// 请求失败时最多重试3次
		for (int i = 3; reData == null && i > 0; i--) {
			reData = report(paramsMap, ctx);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return reData;
	}


    /**
     *上报第三方用户信息，返回accessToken和userId，并缓存用户信息
     * 无响应时返回null，上报失败时返回空数组
     * @param paramsMap
     * @param ctx
     * @return
     */
	public static String[] report(HashMap<String, String> paramsMap,
			Context ctx) {

		String uri = Constants.URL_OTHER_REPORT;
		JSONObject json = ConnectionNet.connectService(uri, paramsMap, ctx);
		String[] data = new String[2];
		if (json == null) {
			return null;
		} else {
			int statusCode = json.optInt(Constants.STATUSCODE);
			String statusInfo = json.optString(Constants.STATURSINFOR);
			if (statusCode == HttpURLConnection.HTTP_OK) {
				try {
					JSONObject jsonInfo = new JSONObject(statusInfo);
					String accessToken = jsonInfo.getString("accessToken");
					// data is filled only after both fields parse, so a missing userId leaves
					// data[0] null and yields an empty array.
					String userId = jsonInfo.getString("userId");
					data[0] = accessToken;
					data[1] = userId;
					String userStr = jsonInfo.optString("user");
					// 缓存客户信息
					DbTool.insterThirdUser(ctx, userStr, data[0]);
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		}
		// null means no response, an empty array means a non-OK status or an unparsable payload,
		// and a two-element array holds the accessToken and then the userId.
		return data[0] == null ? new String[0] : data;
	}
	
	
    /**
     *在第三方登陆返回的list集合中获取名字对应的logo地址
     * @param thrname
     * @return
     */
	public static String getThirdIcon(String thrname) {
		if(CacheZone.thirdInfor == null || TextUtils.isEmpty(thrname)){
			return null;
		}
		int size = CacheZone.thirdInfor.size() ;
		for (int i = 0; i < size; i++) {
			ThirdLoginsInfor infor = CacheZone.thirdInfor.get(i);
			// Exact, case-sensitive name match; the first matching entry is returned.
			if(infor.name.equals(thrname)){
				return infor.logo;
			}
		}
		Logger.d("ThirdLoginToolsUtil.getThirdIcon-->没有找到与第三方登陆相配对的logo，请检查 asset下的第三方登陆配置信息。 第三方登陆："+thrname);
		return null;
	}
	
	/**
	 *获取第三方的入口(类名)
	 * @param thrname
	 * @return
	 */
	public static String getThirdEntry(String thrname) {
		if(CacheZone.thirdInfor == null || TextUtils.isEmpty(thrname)){
			return null;
		}
		int size = CacheZone.thirdInfor.size() ;
		for (int i = 0; i < size; i++) {
			ThirdLoginsInfor infor = CacheZone.thirdInfor.get(i);
			if(infor.name.equals(thrname)){
				return infor.loginClass;
			}
		}
		Logger.d("ThirdLoginToolsUtil.getThirdEntry-->没有找到与第三方登陆相配对的入口，请检查 asset下的第三方登陆配置信息。 第三方登陆："+thrname);
		return null;
	}
}

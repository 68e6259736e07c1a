/*
 * Drives silent sign-in against a remote user service. autoLogin and quickRegister each start a
 * background task that posts a parameter map through ConnectionNet; the map holds the client
 * credentials, the extra string and the app info. The task tags the JSON reply with a userType and
 * hands it to dealLogin on the UI thread. dealLogin parses the nested statusInfo and user JSON,
 * stores the user through DbTool when a password is present, and reports success or an error code
 * through CallbackCpUser. The context field is set by the entry points and read later by
 * dealLogin. A separate third-party report task retries its request and clears that shared context
 * when it is done.
 */
package com.android.upay.view.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.upay.db.DbTool;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.net.ConnectionNet;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slient login Service
 */
public class SlientService {

	/**
	 * Client credentials and extra string put into every task's request map; they are set only by
	 * the three-argument constructor, so with the no-argument one they stay null.
	 */
	private String clientId;
	private String clientSecret;
	private String extra;

	/**
	 * Context from the latest autoLogin or quickRegister call; dealLogin passes it to DbTool, and
	 * TaskReportFb sets it to null after posting its result.
	 */
	private Context context;

	public SlientService() {
		super();
	}

	public SlientService(String clientId, String clientSecret, String extra) {
		super();
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.extra = extra;
	}

	/*
	 * 开始自动登录，参数 accessToken 用户登录成功后的Token
	 */
	public void autoLogin(Context context, String accessToken) {
		this.context = context;
		// Arguments travel by position: doInBackground casts index 0 to the token, 1 to the
		// Context and 2 to the extra string.
		new TaskAutoLogin().execute(accessToken, context, extra);
	}

	/*
	 * 快速注册用户
	 */
	public void quickRegister(Context context) {
		this.context = context;
		// Reads a saved deviceId; when it is empty, a new one is built by getDeviceId and written
		// back with setDeviceInfor, so later calls can reuse it.
		String deviceId = UQUtils.getDeviceInfor("deviceId", context, "");
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getDeviceId(context);
			UQUtils.setDeviceInfor(new String[] { "deviceId" },
					new String[] { deviceId }, context);
		}
		// The deviceId goes at index 0 and the Context at index 1, matching the casts in
		// TaskQuickRegister.doInBackground.
		new TaskQuickRegister().execute(deviceId, context);

	}

	/*
	 * 绑定邮箱（空实现）
	 */
	public void bindEmail(Context context, String accessToken, String email) {

	}

	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
	}

	/**
	 * 以第三方用户类型 (2) 回调登录成功
	 * 
	 * @param token
	 * @param uid
	 * @param other
	 */
	public void callback(String token, String uid, String other) {
		// Fixed user type 2, the same value dealLogin assigns to a THRID source.
		Bundle params = UQUtils.getSuccessBundle(token, uid, other, 2);
		CallbackCpUser.callBackSuccess(params);
	}

	public void callback(String token, String uid, int type, String other) {
		Bundle params = UQUtils.getSuccessBundle(token, uid, other, type);
		CallbackCpUser.callBackSuccess(params);
	}

	/*
	 * 处理登录返回值：有密码时保存用户信息，否则回调跳转到登录界面
	 */
	public void dealLogin(JSONObject result) {
		// Both tasks pass a null reply here when ConnectionNet returned nothing, and it is
		// reported as error 103.
		if (result == null) {
			CallbackCpUser.callBackError(103, "the network timeout");
		} else {
			int status_code = result.optInt(Constants.STATUSCODE);
			result.optInt("userType");
			String statursInfor = result.optString(Constants.STATURSINFOR);

			if (status_code == HttpURLConnection.HTTP_OK) {
				try {
					// statusInfo is itself a JSON string holding accessToken, userId and a user
					// JSON string, so it is parsed in two layers; a malformed layer ends in error
					// 101.
					JSONObject tempJson = new JSONObject(statursInfor);
					String token = tempJson.optString("accessToken");
					String uid = tempJson.optString("userId");
					String userStr = tempJson.optString("user");
					JSONObject userJson = new JSONObject(userStr);
					String email = userJson.optString(Constants.EMAIL);
					String mobile = userJson.optString(Constants.HTTP_MOBILE);
					String source = userJson.optString(Constants.HTTP_SOURCE);
					String pwd = userJson.optString(Constants.PASS_WORD);

					int type = 0;
					// Example: source DEVICEID with email "" and mobile "0" gives type 1; source
					// THRID gives 2; anything else, including DEVICEID with an email, gives 0.
					if ("DEVICEID".equals(source) && TextUtils.isEmpty(email)
							&& "0".equals(mobile)) {
						type = 1;
					} else if ("THRID".equals(source)) {
						type = 2;
					} else {
						type = 0;
					}

					// With no password, the user name goes back in the token slot together with
					// the jump_to_uq_login marker, and nothing is stored.
					if (TextUtils.isEmpty(pwd)) {
						String userName = userJson.optString(Constants.USER_NAME);
						callback(userName, uid, type, "jump_to_uq_login");
					} else {
						// Third-party users and other users go to different DbTool insert methods,
						// each given the raw user JSON string and the token.
						if ("THRID".equals(source)) {
							DbTool.insterThirdUser(context, userStr, token);
						} else {
							DbTool.insterUserData(context, userStr, token);
						}
						callback(token, uid, type, "");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					CallbackCpUser.callBackError(101, "system error");
				}
			} else {
				// Any status other than 200 is turned into a callback error by dealErrorCode.
				dealErrorCode(status_code, statursInfor);
			}
		}
	}

	/*
	 * 设备ID 由 MAC 地址与 IMEI 拼接而成；两者都没有时用 UUID
	 */
	public String getDeviceId(Context context) {
		String deviceId = null;
		String mac = getMac(context);
		String imei = getImei(context);
		// Example: a MAC of "aa:bb" and an IMEI of "123" give "aa:bb123", and if only one is
		// non-null it is used alone. A random UUID is used only when both are null, so that id
		// differs on each call unless quickRegister saves it.
		if (mac == null && imei == null) {
			deviceId = UUID.randomUUID().toString();
		} else {

			StringBuffer sb = new StringBuffer();
			sb.append(mac == null ? "" : mac).append(imei == null ? "" : imei);
			deviceId = sb.toString();
		}

		return deviceId;
	}

	/*
	 * 处理错误状态码
	 */
	public void dealErrorCode(int error_code, String msg) {
		// Codes pass through unchanged except 621, which is reported as 200 with a fixed
		// credentials message in place of the server text.
		switch (error_code) {
		case 453:
			CallbackCpUser.callBackError(453, msg);
			break;
		case 457:
			CallbackCpUser.callBackError(457, msg);
			break;
		case 621:
			CallbackCpUser.callBackError(200, "Invalid clientId or clientSecret");
			break;
		case 624:
			CallbackCpUser.callBackError(624, msg);
			break;
		case 625:
			CallbackCpUser.callBackError(625, msg);
			break;
		default:
			CallbackCpUser.callBackError(error_code, msg);
			break;
		}
	}

	public String getImsi(Context context) {
		String imsi = null;
		TelephonyManager tel = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever getSubscriberId gives, null included.
		imsi = tel.getSubscriberId();
		if (imsi == null) {
			imsi = null;
		}
		return imsi;
	}

	/** 取得IMEI
	 * 
	 * @param context
	 * @return String
	 */
	public String getImei(Context context) {
		String imei = null;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The result is the telephony device id, or null when the platform returns none.
		String szImei = tm.getDeviceId();
		if (szImei == null) {
			imei = null;
		} else {
			imei = tm.getDeviceId();
		}
		return imei;
	}

	/*
	 * 取得MAC地址，用于生成 deviceId
	 */
	public String getMac(Context context) {
		String str = "";
		String macSerial = null;
		try {
			// Reads the wlan0 address by running cat in a child process; the loop keeps only the
			// first line, trimmed.
			Process process = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address");
			InputStreamReader streamReader = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(streamReader);
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
			input.close();
			process.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// On an IOException or empty output this stays null, which getDeviceId treats as no MAC.
		return macSerial;
	}

	/*
	 * Auto login 自动登录任务
	 */
	class TaskAutoLogin extends AsyncTask<Object, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Object... params) {
			String url = Constants.URL_U360_AUTO_LOGIN;
			String token = "";
			Context context = null;
			String extra = "";
			if (params != null) {
				token = (String) params[0];
				context = (Context) params[1];
				extra = (String) params[2];
			}

			HashMap<String, String> paramsMap = new HashMap<String, String>(3);
			paramsMap.put("accessToken", token);
			paramsMap.put("clientId", clientId);
			paramsMap.put("clientSecret", clientSecret);
			paramsMap.put(Constants.HTTP_EXTRA, extra);
			// getAppInfor must return at least three entries, read as channel, app and cp ids at
			// positions 0, 1 and 2.
			String[] appInfor = UQUtils.getAppInfor(context);
			paramsMap.put("channelId", appInfor[0]);
			paramsMap.put("appId", appInfor[1]);
			paramsMap.put("cpId", appInfor[2]);

			JSONObject result = ConnectionNet
					.connectService(url, paramsMap, context);
			if (result != null) {
				try {
					// Tags the reply as auto-login with userType 0; a failing put is only logged
					// and leaves the reply as it was.
					result.put("userType", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so the callbacks from dealLogin are made there.
			dealLogin(result);
		}
	}

	/*
	 * 快速注册
	 */
	class TaskQuickRegister extends AsyncTask<Object, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Object... objects) {

			String url = Constants.URL_U360_QUICK_REGISTER;
			String deviceId = "";
			Context context = null;
			if (objects != null) {
				deviceId = (String) objects[0];
				context = (Context) objects[1];

			}

			// The SDK version string is read from resources and sent with the registration
			// request.
			String version = CusRes.getInstance(context).getResString(
					"upay_sdk_txt_version");

			HashMap<String, String> paramsMap = new HashMap<String, String>(3);
			paramsMap.put("deviceId", deviceId);
			paramsMap.put("clientId", clientId);
			paramsMap.put("clientSecret", clientSecret);
			paramsMap.put(Constants.HTTP_EXTRA, extra);
			paramsMap.put(Constants.HTTP_REGION,
					UQUtils.getCountryName(context));
			paramsMap.put(Constants.HTTP_VERSION, version);
			paramsMap.put(Constants.HTTP_CLIENTTYPE, "AND");
			String[] appInfor = UQUtils.getAppInfor(context);
			paramsMap.put("channelId", appInfor[0]);
			paramsMap.put("appId", appInfor[1]);
			paramsMap.put("cpId", appInfor[2]);

			JSONObject result = ConnectionNet
					.connectService(url, paramsMap, context);
			if (result != null) {

				try {
					// Tags the reply as a quick registration with userType 1.
					result.put("userType", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// This runs on the background thread before dealLogin; a null reply or a status other
			// than 200 saves nothing.
			saveUserName(context, result);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			dealLogin(result);
		}

		/**
		 * save usernme and password
		 * 
		 * @param ctx
		 * @param result
		 */
		public void saveUserName(Context ctx, JSONObject result) {
			if (result != null) {

				int status_code = result.optInt(Constants.STATUSCODE);
				String statusinfo = result.optString(Constants.STATURSINFOR);

				if (status_code == HttpURLConnection.HTTP_OK) {
					try {
						JSONObject tempJson = new JSONObject(statusinfo);
						String userStr = tempJson.optString("user");
						JSONObject userJson = new JSONObject(userStr);
						String name = userJson.optString(Constants.USER_NAME);
						String pwd = userJson.optString(Constants.PASS_WORD);

						// Only a 200 reply whose statusInfo and user layers both parse reaches
						// this save; a parse failure is only logged.
						UQUtils.saveShot(ctx, name, pwd);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/*
	 * 第三方登陆上報
	 */
	class TaskReportFb extends AsyncTask<Object, Void, Bundle> {

		@Override
		protected Bundle doInBackground(Object... params) {
			// reportFb returns null when every attempt got no reply, and an empty array when the
			// server replied without a usable token; both cases end as a null Bundle.
			String[] results = reportFb(params);
			Bundle bundle = null;
			if (results == null || results.length == 0) {
				bundle = null;
			} else {
				// params[1] is the third-party user id, passed back in the other field.
				String fbuserId = (String) params[1];
				String token = results[0];
				String uid = results[1];
				int type = 2;
				bundle = UQUtils.getSuccessBundle(token, uid, fbuserId, type);
			}
			return bundle;
		}

		@Override
		protected void onPostExecute(Bundle result) {
			super.onPostExecute(result);
			if (result != null) {
				CallbackCpUser.callBackSuccess(result);
			} else {
				String msg = CusRes.getIns().getResString(
						"uq_txt_server_error_tip");
				// Both failure cases reach the caller as error 102 with the server-error text from
				// resources.
				CallbackCpUser.callBackError(102, msg);
			}
			context = null;
		}

		// 参数依次为：第三方 token、第三方用户ID、服务名、Context
		protected String[] reportFb(Object... objs) {

			String fbAccessToken = "";
			String fbUserId = "";
			String serviceName = "Facebook";
			Context context = null;
			if (objs != null) {
				fbAccessToken = (String) objs[0];
				fbUserId = (String) objs[1];
				serviceName = (String) objs[2];
				context = (Context) objs[3];
			}

			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("thirdAccessToken", fbAccessToken);
			paramsMap.put("thirdUserId", fbUserId);
			paramsMap.put(Constants.HTTP_SERVICENAME, serviceName);
			paramsMap.put("clientId", clientId);
			paramsMap.put("clientSecret", clientSecret);
			paramsMap.put(Constants.HTTP_REGION,
					UQUtils.autoMatchCountry(context));
			paramsMap.put(Constants.HTTP_EXTRA, extra);
			String[] appInfor = UQUtils.getAppInfor(context);
			paramsMap.put("channelId", appInfor[0]);
			paramsMap.put("appId", appInfor[1]);
			paramsMap.put("cpId", appInfor[2]);

			// Retries only while report returns null, meaning no reply at all, up to three more
			// times with a one-second pause after each; an empty array from a reply other than 200
			// ends the loop at once. Example: when every attempt fails, four requests are made
			// with about three seconds of sleep.
			String[] results = report(paramsMap, context);
			int time = 3;
			while (results == null && time > 0) {
				results = report(paramsMap, context);
				time--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					break;
				}
			}
			return results;
		}

		protected String[] report(HashMap<String, String> paramsMap,
				Context context) {
			String url = Constants.URL_OTHER_REPORT;
			JSONObject result = ConnectionNet
					.connectService(url, paramsMap, context);
			if (result == null) {
				return null;
			}
			int statusCode = result.optInt(Constants.STATUSCODE);
			String info = result.optString(Constants.STATURSINFOR);
			if (statusCode == HttpURLConnection.HTTP_OK) {
				try {
					JSONObject temp = new JSONObject(info);
					// getString throws when either key is missing, which falls through to the
					// empty-array result, the same as a status other than 200.
					String token = temp.getString("accessToken");
					String id = temp.getString("userId");
					return new String[] { token, id };
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return new String[0];
		}

	}

}

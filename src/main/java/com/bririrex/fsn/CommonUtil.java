/*
 * Static helpers that read device details: permission checks, a device identifier, the Wi-Fi MAC
 * address and the screen size in pixels. getDeviceID relies on the permission checks before it
 * uses the telephony service.
 */
package com.bririrex.fsn;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

public class CommonUtil {

	/**
	 * Checks whether the permission is granted to this app's own package.
	 */
	public static boolean checkPermissions(Context context, String permission) {
		PackageManager packageManager = context.getPackageManager();
		if (packageManager.checkPermission(permission,
				context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}

	/**
	 * 获取设备的识别码，这里使用设备imei，如果没有，则取android_id，如果都没有，则返回unknown
	 * 
	 * @param context
	 * @return 设备识别码
	 */
	public static String getDeviceID(Context context) {
		String deviceId = "unknown";
		String imei = "";
		String androidId = "";
		// Without the permission, the result stays "unknown" and a long toast names the missing
		// permission.
		if (checkPermissions(context, "android.permission.READ_PHONE_STATE")) {
			if (checkPhoneState(context)) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				imei = tm.getDeviceId();// imei

				// 使用android_id来标识
				if (imei == null) {
					// android_id is read only when no IMEI comes back.
					androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				}

				// The IMEI takes priority over android_id; if both are null, the result stays
				// "unknown".
				if (imei != null) {
					deviceId = imei;
				} else if (androidId != null) {
					deviceId = androidId;
				}
			} else {
				deviceId = "";
			}
		} else {
			Log.e("lost permissioin", "lost----->android.permission.READ_PHONE_STATE");
			// Toast.makeText needs a thread with a Looper, so this branch expects to be called
			// from such a thread, such as the UI thread.
			Toast.makeText(context, "getDeviceID lost----->android.permission.READ_PHONE_STATE", Toast.LENGTH_LONG)
					.show();
		}
		return deviceId;
	}

	public static String getMacID(Context context) {
		// "unknow" is returned only when there is no connection info; otherwise the result can be
		// null.
		String mac = "unknow";
		// 获取wifi管理器

		WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMng.getConnectionInfo();
		if (wifiInfo != null) {
			mac = wifiInfo.getMacAddress();
			if (mac == null)
				Log.e("获取android mac地址失败", "0000000");
			Log.e("获取android mac地址 " + mac, "00000000");
		}

		return mac;
	}

	/**
	 * 获取设备分辨率
	 * 
	 * @param context
	 * @return 如480x800
	 */
	public static String getResolution(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(displaysMetrics);
		return displaysMetrics.widthPixels + "x" + displaysMetrics.heightPixels;
	}

	/**
	 * 检查设置应用程序支持的权限--android.permission.READ_PHONE_STATE。<br>
	 * 支持则返回true，不支持返回false
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean checkPhoneState(Context context) {
		PackageManager packageManager = context.getPackageManager();
		if (PackageManager.PERMISSION_GRANTED != packageManager.checkPermission("android.permission.READ_PHONE_STATE",
				context.getPackageName())) {
			return false;
		}
		return true;
	}

}

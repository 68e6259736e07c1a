/*
 * Main game activity that connects a Cocos2d-x game to a channel SDK and an ad-tracking SDK.
 * onCreate starts a push service, initializes the voice library, SDKHelper and UQAdSDK in that
 * order, then sets orientation and screen flags from native queries. Later lifecycle callbacks are
 * forwarded to both SDKs. Static fields give other code the activity, a cached Wi-Fi address and a
 * queue of pending notifications. Small public methods report game events, read network
 * identifiers and call the AES helper.
 */
package com.bririrex.fsn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.android.uq.ad.plugin.core.UQAdSDK;
import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.params.UQAdConstantValue;
import com.taiqi.sl.fsn.AESUtils;
import com.yunva.im.sdk.lib.YvLoginInit;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity {
	private UQAdSDK uqAdSDK;
	protected boolean isActive = true;

	static {
		// Loaded when the class loads, before any instance is created or any native call is made.
		System.loadLibrary("YvImSdk");
	}

	static String hostIPAdress = "0.0.0.0";
	public static AppActivity appActivity = null;

	/**
	 * Each entry is a three-string list of delay, title and detail, and every access synchronizes
	 * on the list itself.
	 */
	public static List<List<String>> datas = new ArrayList<List<String>>();

	public static void resetNotification() {
		synchronized (datas) {
			datas.clear();
		}
	}

	public static void setNotification(int timediff, String title, String detail) {
		synchronized (datas) {
			List<String> list = new ArrayList<String>();
			// Values are stored as strings; for example (3600, "Hi", null) adds ["3600", "Hi",
			// "null"].
			list.add("" + timediff);
			list.add("" + title);
			list.add("" + detail);
			datas.add(list);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so the static reference is valid before anything below runs.
		appActivity = this;
		Intent in = new Intent(appActivity, PushService.class);
		appActivity.startService(in);
		
		YvLoginInit.initApplicationOnCreate(this.getApplication(), "YOUR_YUNVA_APP_ID");
		
		// Must run before the lifecycle callbacks, because they call into the channel SDK created
		// here.
		initSDK(savedInstanceState);

		uqAdSDK = UQAdSDK.getInstance();
		uqAdSDK.initUQAdSDK(this);

		uqAdSDK.onCreate(this);

		if (nativeIsLandScape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		if (nativeIsDebug()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕长亮
			// The no-network warning appears only when the native side reports debug mode.
			if (!isNetworkConnected()) {

				AlertDialog.Builder builder = new AlertDialog.Builder(appActivity);
				builder.setTitle("Warning");
				builder.setMessage("Please open WIFI for debuging...");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the Wi-Fi settings, then ends both the activity and the whole
						// process.
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
						AppActivity.this.finish();
						System.exit(0);
					}
				});
				// Cancel only closes the dialog, and the game goes on without a network.
				builder.setNegativeButton("Cancel", null);
				builder.setCancelable(true);
				builder.show();

			}
		}
		// Read once here; getLocalIpAddress returns this stored value without querying again.
		hostIPAdress = getHostIpAddress();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void initSDK(final Bundle savedInstanceState) {
		SDKHelper.initSDKHelper(this, savedInstanceState);
	    Cocos2dxHelper.setStringForKey("key_channel_action", SDKHelper.getPubChannel());
	}

	/**
	 * Returns true only when the active network is Wi-Fi or, where the platform defines it,
	 * Ethernet, so mobile data returns false. The Ethernet constant is read by reflection and is
	 * left out if the field does not exist.
	 */
	private boolean isNetworkConnected() {
		final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			final NetworkInfo networkInfo = cm.getActiveNetworkInfo();

			final ArrayList<Integer> networkTypes = new ArrayList<Integer>();
			networkTypes.add(ConnectivityManager.TYPE_WIFI);

			try {
				final Field typeEthernetField = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
				final int typeEthernet = typeEthernetField.getInt(null); // static
																			// field,
																			// does
																			// not
																			// need
																			// an
																			// instance
				networkTypes.add(typeEthernet);
			} catch (final NoSuchFieldException nsfe) {
				// ignore
			} catch (final IllegalAccessException iae) {
				// Rethrown as an unchecked exception, so it reaches the caller instead of being
				// ignored.
				throw new RuntimeException(iae);
			}

			if ((networkInfo != null) && networkTypes.contains(networkInfo.getType())) {
				return true;
			}
		}

		return false;
	}

	public void pay(String money) {
		UQEvent event = new UQEvent(UQAdConstantValue.UQ_AD_PAY_EVENT);
		// The amount string is passed through unchanged and is always tagged with the TWD currency
		// code.
		event.setRevenue(money, UQAdConstantValue.Taiwan);
		uqAdSDK.trackEvent(event);
	}

	public void regist() {
		UQEvent event = new UQEvent(UQAdConstantValue.UQ_AD_REGISTER_EVENT);
		uqAdSDK.trackEvent(event);
	}

	public void login() {
		UQEvent event = new UQEvent(UQAdConstantValue.UQ_AD_LOGIN_EVENT);
		uqAdSDK.trackEvent(event);
	}

	public void guide() {
		UQEvent event = new UQEvent(UQAdConstantValue.UQ_AD_New_USER_GUIDE_EVENT);
		uqAdSDK.trackEvent(event);
	}

	public String getHostIpAddress() {

		WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);

		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

		int ip = wifiInfo.getIpAddress();

		// The address int holds the first octet in its lowest byte, and each >>>= 8 moves the next
		// octet down; for example 0x0101A8C0 gives 192.168.1.1.
		return ((ip & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "." + ((ip >>>= 8) & 0xFF));
	}

	public String getMacID() {  
        // 获取wifi管理器  
        WifiManager wifiMng = (WifiManager) getSystemService(WIFI_SERVICE);  
        WifiInfo wifiInfo = wifiMng.getConnectionInfo();  
        // The address may be null; in that case the error log fires, and the value is still logged
        // and returned.
        String mac = wifiInfo.getMacAddress();  
        if(mac == null)  
            Log.e("获取android mac地址失败", "0000000");  
        Log.e("获取android mac地址 " + mac, "00000000");  
        return mac;  
    }  	
	
	public static String getLocalIpAddress() {

		return hostIPAdress;
	}

	public String doEncrypt(final String seed, final String cleartext) {
		return AESUtils.encrypt(seed, cleartext);
	}

	public String doDecrypt(final String seed, final String encrypted) {
		return AESUtils.decrypt(seed, encrypted);
	}

	private native static boolean nativeIsLandScape();

	private native static boolean nativeIsDebug();

	/**
	 * Public wrapper so other classes can read the native debug flag.
	 */
	public static boolean isDebug() {
		return nativeIsDebug();
	}

	@Override
	protected void onStart() {
		super.onStart();

		uqAdSDK.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKHelper.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKHelper.onPause();
		uqAdSDK.onPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		SDKHelper.onResume();
		uqAdSDK.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKHelper.onStop();
		uqAdSDK.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKHelper.onDestroy();
		uqAdSDK.onDestroy(this);
		UDataSDK.exitGame();
		// After destroy has been forwarded to every SDK, the process is killed, so no state
		// outlives the activity.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Treats a configuration change as regained focus, which runs onResume again below.
		appActivity.onWindowFocusChanged(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.e("TestResume", "onWindowFocusChanged" + hasFocus);
		if (hasFocus) {
			// Calls onResume directly, so SDKHelper and UQAdSDK receive a resume each time focus
			// returns, in addition to the system's own call.
			appActivity.onResume();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKHelper.onActivityResult(requestCode, resultCode, data);
	}
}

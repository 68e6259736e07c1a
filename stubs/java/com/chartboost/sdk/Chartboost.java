/*
 * Stand-in for the Chartboost 5.x/6.x SDK entry class (com.chartboost.sdk, not served by any registry).
 * Plain stand-in: no ad is ever cached or shown, so the delegate is never called. Each call is
 * printed as "CHARTBOOST <call>" and kept in calls, so a test can read what reached Chartboost.
 */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Chartboost {

	/** Every call that reached Chartboost, in order, without the "CHARTBOOST " prefix, e.g. "onResume AppActivity". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static ChartboostDelegate delegate;

	private static void record(String call) {
		calls.add(call);
		System.out.println("CHARTBOOST " + call);
	}

	private static String name(Activity activity) {
		return activity == null ? "null" : activity.getClass().getSimpleName();
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		record("startWithAppId " + name(activity) + " appId=" + appId + " appSignature=" + appSignature);
	}

	public static void setLoggingLevel(CBLogging.Level level) {
		record("setLoggingLevel " + level);
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
		record("setDelegate " + (delegate == null ? "null" : "set"));
	}

	public static void onCreate(Activity activity) {
		record("onCreate " + name(activity));
	}

	public static void onStart(Activity activity) {
		record("onStart " + name(activity));
	}

	public static void onResume(Activity activity) {
		record("onResume " + name(activity));
	}

	public static void onPause(Activity activity) {
		record("onPause " + name(activity));
	}

	public static void onStop(Activity activity) {
		record("onStop " + name(activity));
	}

	public static void onDestroy(Activity activity) {
		record("onDestroy " + name(activity));
	}
}

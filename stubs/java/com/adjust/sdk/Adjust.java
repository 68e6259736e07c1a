/*
 * Stand-in for the Adjust 4.x SDK entry class (com.adjust.sdk, not served by any registry).
 * Plain stand-in: each call is printed as "ADJUST <call>" and kept in calls, so a test can read
 * what reached Adjust. Nothing is sent anywhere.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {

	/** Every call that reached Adjust, in order, without the "ADJUST " prefix, e.g. "trackEvent token=abc revenue=30.0 currency=TWD". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static void record(String call) {
		calls.add(call);
		System.out.println("ADJUST " + call);
	}

	public static void onCreate(AdjustConfig config) {
		record("onCreate appToken=" + config.appToken + " environment=" + config.environment + " logLevel=" + config.logLevel);
	}

	public static void trackEvent(AdjustEvent event) {
		record("trackEvent token=" + event.eventToken + " revenue=" + event.revenue + " currency=" + event.currency);
	}

	public static void onResume() {
		record("onResume");
	}

	public static void onPause() {
		record("onPause");
	}
}

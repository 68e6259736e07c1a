/*
 * Stand-in for the Facebook Android SDK 3.x AppEventsLogger (com.facebook, not served by any registry).
 * Plain stand-in: each call is printed as "FACEBOOK <call>" and kept in calls, so a test can read
 * what reached Facebook app events. Nothing is sent anywhere.
 */
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {

	/** Every app-events call, in order, without the "FACEBOOK " prefix: "newLogger applicationId=<id>", "activateApp <context class>". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static void record(String call) {
		calls.add(call);
		System.out.println("FACEBOOK " + call);
	}

	public static AppEventsLogger newLogger(Context context, String applicationId) {
		record("newLogger applicationId=" + applicationId);
		return new AppEventsLogger();
	}

	public static void activateApp(Context context) {
		record("activateApp " + (context == null ? "null" : context.getClass().getSimpleName()));
	}
}

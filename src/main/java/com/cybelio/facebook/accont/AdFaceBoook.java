/*
 * Logs a debug line, then reports the given activity's app as activated to the Facebook app-events
 * logger.
 */
package com.cybelio.facebook.accont;

import android.app.Activity;

import com.android.upay.util.Logger;
import com.facebook.AppEventsLogger;

public class AdFaceBoook {
	public static void activateApp(Activity activity) {
		Logger.d("AdFaceBoook####activateApp");
		AppEventsLogger.activateApp(activity);
	}
}

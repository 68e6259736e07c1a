/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common, Play services <= 6.1,
 * not served by any registry). Plain stand-in: a status code. startResolutionForResult does not start
 * a screen: it records which activity waits for which request code in pendingActivity /
 * pendingRequestCode, and the host delivers the activity result to that activity's onActivityResult
 * (RESULT_CANCELED: the user cancelled the sign-in; RESULT_OK: an account was chosen, the app connects
 * again) and resets the two fields (nothing hands the result back to Play services here).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.plus.PlusClient;

public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	/** The activity waiting for the sign-in screen's result and its request code; null / -1 when none. */
	public static Activity pendingActivity;
	public static int pendingRequestCode = -1;

	private final int statusCode;

	public ConnectionResult(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		return statusCode == SUCCESS;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		pendingActivity = activity;
		pendingRequestCode = requestCode;
		String call = "sign-in screen requestCode=" + requestCode;
		PlusClient.calls.add(call);
		System.out.println("GOOGLE " + call);
	}
}

/*
 * Stand-in for the Facebook Android SDK 3.x Session (com.facebook, not served by any registry).
 * Plain stand-in: it signs in with the account the host says the device is signed in with
 * (deviceUserId, deviceUserName, deviceToken) and answers as the host says in nextLogin.
 * - "ok" with an account: the session opens with deviceToken; the callback gets (session, OPENED, null).
 * - otherwise the login screen is "shown": pendingLoginActivity / pendingLoginRequestCode /
 *   pendingLoginResultCode say which activity waits for which result (RESULT_CANCELED for "cancel",
 *   RESULT_OK for "fail"). The host delivers that result to the activity's onActivityResult, which
 *   hands it to Session.onActivityResult, as with the real login screen; then the callback gets
 *   (session, CLOSED_LOGIN_FAILED, exception), or OPENED if the result is RESULT_OK and the host has
 *   meanwhile set "ok" and an account.
 * Callbacks arrive later on the main thread. Session events are printed as "FACEBOOK <event>" and kept in calls.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

	/** The Facebook account the device is signed in with (set by the host); null id: none. */
	public static String deviceUserId, deviceUserName, deviceToken;
	/** How the next login ends (set by the host): "ok", "cancel" or "fail". */
	public static String nextLogin = "ok";
	/** The activity waiting for the login screen's result, its request code and the result to deliver; null / -1 when none. */
	public static Activity pendingLoginActivity;
	public static int pendingLoginRequestCode = -1;
	public static int pendingLoginResultCode;
	/** Session events, in order, without the "FACEBOOK " prefix: "openActiveSession", "login screen ...", "opened ...", "login failed ...", "closeAndClearTokenInformation". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static final int LOGIN_REQUEST_CODE = 0xface;
	private static Session activeSession;

	private final StatusCallback callback;
	private SessionState state = SessionState.OPENING;
	private String accessToken;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private Session(StatusCallback callback) {
		this.callback = callback;
	}

	static void record(String call) {
		calls.add(call);
		System.out.println("FACEBOOK " + call);
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		final Session session = new Session(callback);
		activeSession = session;
		record("openActiveSession");
		pendingLoginActivity = null;
		pendingLoginRequestCode = -1;
		if ("ok".equals(nextLogin) && deviceUserId != null) {
			post(new Runnable() {
				@Override
				public void run() {
					session.open();
				}
			});
		} else {
			pendingLoginActivity = activity;
			pendingLoginRequestCode = LOGIN_REQUEST_CODE;
			pendingLoginResultCode = "fail".equals(nextLogin) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
			record("login screen requestCode=" + pendingLoginRequestCode + " resultCode=" + pendingLoginResultCode);
		}
		return session;
	}

	private void open() {
		if (state != SessionState.OPENING) {
			return;
		}
		state = SessionState.OPENED;
		accessToken = deviceToken;
		record("opened userId=" + deviceUserId + " token=" + accessToken);
		if (callback != null) {
			callback.call(this, state, null);
		}
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, final int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE || pendingLoginRequestCode != LOGIN_REQUEST_CODE || state != SessionState.OPENING) {
			return false;
		}
		pendingLoginActivity = null;
		pendingLoginRequestCode = -1;
		post(new Runnable() {
			@Override
			public void run() {
				if (resultCode == Activity.RESULT_OK && "ok".equals(nextLogin) && deviceUserId != null) {
					open();
					return;
				}
				if (state != SessionState.OPENING) {
					return;
				}
				state = SessionState.CLOSED_LOGIN_FAILED;
				String message = resultCode == Activity.RESULT_CANCELED ? "Log in attempt was cancelled" : "Log in attempt failed";
				record("login failed resultCode=" + resultCode + " " + message);
				if (callback != null) {
					callback.call(Session.this, state, new Exception(message));
				}
			}
		});
		return true;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		accessToken = null;
		record("closeAndClearTokenInformation");
	}
}

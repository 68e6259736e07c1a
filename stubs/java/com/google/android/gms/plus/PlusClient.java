/*
 * Stand-in for Google Play services' PlusClient (com.google.android.gms.plus, Play services <= 6.1,
 * not served by any registry). Plain stand-in: it signs in with the account the host says the device
 * is signed in with (deviceAccountName, devicePersonId, devicePersonName, deviceToken) and answers
 * connect() later on the main thread, as the host says in nextConnect:
 * - "ok" with an account: onConnected; getCurrentPerson() / getAccountName() give that account.
 * - "cancel", or no account: onConnectionFailed with SIGN_IN_REQUIRED; its startResolutionForResult
 *   records the waiting activity and request code in ConnectionResult.pendingActivity /
 *   pendingRequestCode, and the host delivers the activity result (RESULT_CANCELED: cancelled).
 * - "fail": connected, but the profile cannot be read: getCurrentPerson() answers null.
 * disconnect() never calls onDisconnected (as in the real library). revokeAccessAndDisconnect clears
 * the device account. Every call is printed as "GOOGLE <call>" and kept in calls.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlusClient implements GooglePlayServicesClient {

	/** The Google account the device is signed in with (set by the host); null name: none. */
	public static String deviceAccountName, devicePersonId, devicePersonName, deviceToken;
	/** How the next connect() ends (set by the host): "ok", "cancel" or "fail". */
	public static String nextConnect = "ok";
	/** Every call that reached Google Play services, in order, without the "GOOGLE " prefix. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private boolean connecting;
	private boolean connected;
	private int attempt;
	private String accountName;
	private Person person;

	public interface OnAccessRevokedListener {
		void onAccessRevoked(ConnectionResult status);
	}

	public static class Builder {
		private final ConnectionCallbacks callbacks;
		private final OnConnectionFailedListener failedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public Builder setActions(String... actions) {
			return this;
		}

		public Builder setScopes(String... scopes) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(callbacks, failedListener);
		}
	}

	private PlusClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	private static void record(String call) {
		calls.add(call);
		System.out.println("GOOGLE " + call);
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		final int current = ++attempt;
		record("connect");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (connecting && current == attempt) {
					connecting = false;
					answer();
				}
			}
		});
	}

	private void answer() {
		if ("cancel".equals(nextConnect) || deviceAccountName == null) {
			record("connection failed SIGN_IN_REQUIRED");
			failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
			return;
		}
		connected = true;
		accountName = deviceAccountName;
		person = "fail".equals(nextConnect) ? null : person(devicePersonId, devicePersonName);
		record("connected account=" + accountName + (person == null ? " profile=none" : " personId=" + devicePersonId));
		callbacks.onConnected(null);
	}

	private static Person person(final String id, final String displayName) {
		return new Person() {
			@Override
			public String getDisplayName() {
				return displayName;
			}

			@Override
			public String getId() {
				return id;
			}
		};
	}

	public void disconnect() {
		connecting = false;
		connected = false;
		record("disconnect");
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public Person getCurrentPerson() {
		return connected ? person : null;
	}

	public String getAccountName() {
		return connected ? accountName : null;
	}

	public void clearDefaultAccount() {
		record("clearDefaultAccount");
	}

	public void revokeAccessAndDisconnect(final OnAccessRevokedListener listener) {
		connecting = false;
		connected = false;
		deviceAccountName = null;
		devicePersonId = null;
		devicePersonName = null;
		deviceToken = null;
		record("revokeAccessAndDisconnect");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAccessRevoked(new ConnectionResult(ConnectionResult.SUCCESS));
			}
		});
	}
}

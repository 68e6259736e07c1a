/*
 * Stand-in for Google Play services' GooglePlayServicesClient (com.google.android.gms.common, Play services <= 6.1,
 * not served by any registry). Only the two listener interfaces a client answers.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}

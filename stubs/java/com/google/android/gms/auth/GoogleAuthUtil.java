/*
 * Stand-in for Google Play services' GoogleAuthUtil (com.google.android.gms.auth, not served by any registry).
 * Plain stand-in: the token is the one the host gave the device account (PlusClient.deviceToken).
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.plus.PlusClient;

import java.io.IOException;

public class GoogleAuthUtil {

	/** Answers PlusClient.deviceToken for the device account; throws GoogleAuthException when there is none. */
	public static String getToken(Context context, String accountName, String scope, Bundle extras)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		String call = "getToken account=" + accountName + " scope=" + scope;
		PlusClient.calls.add(call);
		System.out.println("GOOGLE " + call);
		String token = PlusClient.deviceToken;
		if (token == null || accountName == null || !accountName.equals(PlusClient.deviceAccountName)) {
			throw new GoogleAuthException("no token for " + accountName);
		}
		return token;
	}
}

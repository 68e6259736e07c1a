/*
 * Stand-in for Google Play services' UserRecoverableAuthException (com.google.android.gms.auth, not served by
 * any registry). Never thrown by the stand-in GoogleAuthUtil; callers catch it.
 */
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {

	public UserRecoverableAuthException(String message) {
		super(message);
	}
}

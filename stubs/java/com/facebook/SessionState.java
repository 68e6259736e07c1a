/*
 * Stand-in for the Facebook Android SDK 3.x SessionState (com.facebook, not served by any registry).
 * Only the states the stand-in Session goes through.
 */
package com.facebook;

public enum SessionState {
	OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}

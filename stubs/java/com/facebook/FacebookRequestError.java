/*
 * Stand-in for the Facebook Android SDK 3.x FacebookRequestError (com.facebook, not served by any registry).
 */
package com.facebook;

public class FacebookRequestError {

	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}

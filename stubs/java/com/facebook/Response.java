/*
 * Stand-in for the Facebook Android SDK 3.x Response (com.facebook, not served by any registry).
 * The answer to a stand-in Request: the request and, when it failed, the error.
 */
package com.facebook;

public class Response {

	private final Request request;
	private final FacebookRequestError error;

	Response(Request request, FacebookRequestError error) {
		this.request = request;
		this.error = error;
	}

	public Request getRequest() {
		return request;
	}

	public FacebookRequestError getError() {
		return error;
	}
}

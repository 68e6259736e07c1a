/*
 * Stand-in for ThinkAndroid's AsyncHttpResponseHandler (com.ta.util.http, not served by any registry).
 * Small working replacement: the callbacks of a request, no-ops here; AsyncHttpClient calls them on the main thread.
 */
package com.ta.util.http;

public class AsyncHttpResponseHandler {

	public void onProgress(long totalSize, long currentSize, long speed) {
	}

	public void onFailure(Throwable error) {
	}

	public void onSuccess(String content) {
	}

	public void onSuccess(byte[] binaryData) {
	}
}

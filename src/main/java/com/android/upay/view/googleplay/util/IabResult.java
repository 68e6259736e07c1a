package com.android.upay.view.googleplay.util;

/**
 * Result of an in-app billing operation: a response code (0 = OK, billing
 * service codes 1-8, IabHelper's own codes -1001 and below) and a message.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		String desc = IabHelper.getResponseDesc(response);
		if (message == null || message.trim().length() == 0) {
			mMessage = desc;
		} else {
			mMessage = message + " (response: " + desc + ")";
		}
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + getMessage();
	}
}

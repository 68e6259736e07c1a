/*
 * Stand-in for Chartboost 5.x/6.x's CBError (com.chartboost.sdk.Model, not served by any registry).
 * Only the two nested error enums, with a few values each; the stand-in never reports an error.
 */
package com.chartboost.sdk.Model;

public class CBError {

	public enum CBImpressionError {
		INTERNAL, INTERNET_UNAVAILABLE, NETWORK_FAILURE, NO_AD_FOUND
	}

	public enum CBClickError {
		URI_INVALID, URI_UNRECOGNIZED, INTERNAL
	}
}

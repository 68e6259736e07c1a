/*
 * Stand-in for Chartboost 5.x/6.x's CBLogging (com.chartboost.sdk.Libraries, not served by any registry).
 */
package com.chartboost.sdk.Libraries;

public class CBLogging {

	public enum Level {
		NONE, INTEGRATION, ALL
	}
}

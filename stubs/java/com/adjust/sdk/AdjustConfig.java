/*
 * Stand-in for Adjust 4.x's AdjustConfig (com.adjust.sdk, not served by any registry).
 * Plain stand-in: keeps the app token, environment and log level for Adjust.onCreate to record.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

	public static final String ENVIRONMENT_SANDBOX = "sandbox";
	public static final String ENVIRONMENT_PRODUCTION = "production";

	final String appToken;
	final String environment;
	LogLevel logLevel;

	public AdjustConfig(Context context, String appToken, String environment) {
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}
}

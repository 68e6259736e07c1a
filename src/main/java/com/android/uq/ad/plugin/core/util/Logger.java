/*
 * Wraps android.util.Log under one fixed tag with static switches: setDUG turns debug and error
 * output on or off together, setDUG_I controls info output alone, and warnings are always written.
 */
package com.android.uq.ad.plugin.core.util;

import android.util.Log;

/**
 * SDK统一的调试代码打印
 */
public class Logger {

	/** 默认开关开启 */
	private static boolean DUG_D = true;
	private static boolean DUG_E = true;
	private static boolean DUG_I = true;

	private static String TAG = "UQ-ad";

	public static void d(String msg) {
		if (DUG_D) {
			Log.d(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (DUG_E) {
			Log.e(TAG, msg);
		}
	}

	public static void setDUG(boolean dUG) {
		DUG_D = dUG;
		DUG_E = dUG;
	}

	public static void setDUG_I(boolean dUG) {
		DUG_I = dUG;
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void i(String msg) {
		if (DUG_I) {
			Log.i(TAG, msg);
		}
	}

}

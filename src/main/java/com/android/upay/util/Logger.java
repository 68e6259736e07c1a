/*
 * Static logging wrappers on one fixed tag; setDUG turns debug and error output on or off
 * together, setDUG_I controls info, all three start off, and warnings are always written.
 */
package com.android.upay.util;

import android.util.Log;

public class Logger {

	private static String  TAG = "UQ";
	private static boolean DUG_D = false;
	private static boolean DUG_E = false;
	private static boolean DUG_I = false;

	public static void d(String msg) {
		if (DUG_D)
		{
			Log.d(TAG, msg);
		}
	}
	public static void e(String msg) {
		if (DUG_E)
		{
			Log.e(TAG, msg);
		}
	}

	public static void setDUG(boolean flag) {
		DUG_D = flag;
		DUG_E = flag;
	}
	public static void setDUG_I(boolean flag) {
		DUG_I = flag;
	}
	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void i(String msg) {
		if (DUG_I){
			Log.i(TAG, msg);
		}
	}
}

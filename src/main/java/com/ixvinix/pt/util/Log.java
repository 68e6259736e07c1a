/*
 * Wraps android.util.Log with every call gated by one constant flag. All overloads except the two
 * warning overloads that take a Throwable prefix the message with the tag and a dot.
 */
package com.ixvinix.pt.util;

public class Log {
	/**
	 * Setting this to false silences every method in the class.
	 */
	private static final boolean IS_DEBUG_MODE = true;
	
	public static void w(String tag, String msg) {
		if (IS_DEBUG_MODE) android.util.Log.w(tag, tag + "." + msg); 
	}
	/**
	 * Unlike most overloads, this one passes the message without the tag prefix.
	 */
	public static void w(String tag, String msg, Throwable tr) {
		if (IS_DEBUG_MODE) android.util.Log.w(tag, msg, tr); 
	}
	public static void w(String tag, Throwable tr) {
		if (IS_DEBUG_MODE) android.util.Log.w(tag, tr); 
	}
	
	public static void e(String tag, String msg) {
		if (IS_DEBUG_MODE) android.util.Log.e(tag, tag + "." + msg); 
	}
	public static void e(String tag, String msg, Throwable tr) {
		if (IS_DEBUG_MODE) android.util.Log.e(tag, tag + "." + msg, tr); 
	}
	
	public static void i(String tag, String msg) {
		if (IS_DEBUG_MODE) android.util.Log.i(tag, tag + "." + msg); 
	}
	public static void i(String tag, String msg, Throwable tr) {
		if (IS_DEBUG_MODE) android.util.Log.i(tag, tag+"." + msg, tr); 
	}
	public static void d(String tag, String msg) {
		if (IS_DEBUG_MODE) android.util.Log.d(tag, tag + "." + msg); 
	}
	public static void d(String tag, String msg, Throwable tr) {
		if (IS_DEBUG_MODE) android.util.Log.d(tag, tag + "." + msg, tr); 
	}
	
	public static void v(String tag, String msg) {
		if (IS_DEBUG_MODE) android.util.Log.v(tag, tag + "." + msg); 
	}
	public static void v(String tag, String msg, Throwable tr) {
		if (IS_DEBUG_MODE) android.util.Log.v(tag, tag + "." + msg, tr); 
	}
}

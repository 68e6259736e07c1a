/*
 * Stand-in for ThinkAndroid's TALogger (com.ta.util, not served by any registry).
 * Small working replacement: debug lines go to android.util.Log.
 */
package com.ta.util;

import android.util.Log;

public class TALogger {

	/** The tag is the object's simple class name, or the class's own when a Class is given. */
	public static void d(Object tag, String message) {
		Class<?> type = tag instanceof Class ? (Class<?>) tag : tag.getClass();
		d(type.getSimpleName(), message);
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}

/*
 * Stand-in for ThinkAndroid's TAExternalOverFroyoUtils (com.ta.util.cache, not served by any registry).
 * Small working replacement: the app's external cache directory, or its internal one when there is none.
 */
package com.ta.util.cache;

import android.content.Context;

import java.io.File;

public class TAExternalOverFroyoUtils {

	public static File getDiskCacheDir(Context context, String uniqueName) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return new File(dir, uniqueName);
	}
}

/*
 * Stand-in for Cocos2d-x's Cocos2dxHelper (org.cocos2dx.lib, not served by any registry).
 * Stores values the way the engine's UserDefault does: in the "Cocos2dxPrefsFile" preferences.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {

	public static final String PREFS_NAME = "Cocos2dxPrefsFile";
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void setStringForKey(String key, String value) {
		sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}

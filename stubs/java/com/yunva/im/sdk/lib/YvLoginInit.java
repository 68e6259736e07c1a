/*
 * Stand-in for Yunva IM's YvLoginInit (com.yunva.im.sdk.lib, not served by any registry).
 * Plain stand-in: keeps the application and app id it was started with.
 */
package com.yunva.im.sdk.lib;

import android.app.Application;

public class YvLoginInit {

	public static Application application;
	public static String appId;

	public static boolean initApplicationOnCreate(Application app, String yunvaAppId) {
		application = app;
		appId = yunvaAppId;
		return true;
	}
}

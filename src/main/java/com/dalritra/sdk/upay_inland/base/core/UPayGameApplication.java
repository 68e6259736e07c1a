/*
 * Application subclass that, on process start, passes the application context and false to
 * `UPayGameSDK.initApplication`.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Application;

import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

public class UPayGameApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		UPayGameSDK.getInstance().initApplication(this.getApplicationContext(), false);
	}

}

/*
 * Application subclass that, when the process starts, initialises the UPayGameSDK singleton with
 * the application context and a false flag.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Application;

import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

public class UPayGameApplication extends Application {
	public void onCreate(){
		super.onCreate();
		UPayGameSDK.getInstance().initApplication(getApplicationContext(),false);
	}
}

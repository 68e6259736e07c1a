/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib, not served by any registry).
 * Plain stand-in: an Activity that loads the game's native library named by its
 * "android.app.lib_name" meta-data and runs GL-thread work on the main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {

	private Handler glHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onLoadNativeLibraries();
		Cocos2dxHelper.init(this);
		glHandler = new Handler(Looper.getMainLooper());
	}

	protected void onLoadNativeLibraries() {
		try {
			ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			System.loadLibrary(info.metaData.getString("android.app.lib_name"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** The engine has no GL thread here: the work runs on the main thread, after what is queued. */
	public void runOnGLThread(Runnable runnable) {
		glHandler.post(runnable);
	}
}

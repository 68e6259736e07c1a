/*
 * Lazily created single instance that keeps at most one FloatView attached to the window manager.
 * Adding creates and attaches a view only if none exists. Removing detaches it and clears the
 * reference, so a later add builds a fresh one.
 */
package com.android.upay.widget;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class FloatViewWidget {
	private FloatView floatView;
	public WindowManager manager;
	public static FloatViewWidget widget;

	FloatViewWidget() {
	}

	public static FloatViewWidget getInstance() {
		if (widget == null) {
			widget = new FloatViewWidget();
		}
		return widget;
	}

	public void addFloatView(Activity activity) {
		initManager(activity);
		if (floatView == null) {
			floatView = new FloatView(activity);
			manager.addView(floatView, floatView.getWmParams());
		}
	}

	public void removeFloatView(Activity activity) {
		initManager(activity);
		if (floatView != null) {
			manager.removeView(floatView);
			floatView = null;
		}
	}

	public void initManager(Activity activity) {
		if (manager == null) {
			// Taken from the application context the first time, then reused for later activities.
			manager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		}
	}
}

/*
 * Stand-in for ShareSDK's entry class (cn.sharesdk.framework, not served by any registry).
 * Plain stand-in: there is nothing to set up; sharing itself is OnekeyShare.show().
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}

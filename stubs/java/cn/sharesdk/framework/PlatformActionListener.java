/*
 * Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework, not served by any registry).
 * The answer of a share: exactly one of these is called.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}

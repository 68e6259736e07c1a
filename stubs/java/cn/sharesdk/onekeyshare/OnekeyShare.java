/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare, ShareSDK's source module, not served by any registry).
 * Plain stand-in: show() prints "SHARE title=... text=... image=... url=...", keeps those values in
 * lastShared, and answers the listener once, on the main thread, as the host says in nextAnswer.
 * The Platform passed to the listener is null; the action is 9 (ACTION_SHARE in the real SDK).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.PlatformActionListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class OnekeyShare {

	/** How the next share ends (set by the host): "complete", "error" or "cancel". */
	public static String nextAnswer = "complete";
	/** What the last show() shared, keys "title", "text", "image", "url"; null before any share. */
	public static Map<String, String> lastShared;

	private static final int ACTION_SHARE = 9;

	private String title;
	private String text;
	private String imagePath;
	private String url;
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Map<String, String> shared = new LinkedHashMap<String, String>();
		shared.put("title", title);
		shared.put("text", text);
		shared.put("image", imagePath);
		shared.put("url", url);
		lastShared = Collections.unmodifiableMap(shared);
		System.out.println("SHARE title=" + title + " text=" + text + " image=" + imagePath + " url=" + url);

		final String answer = nextAnswer;
		final PlatformActionListener listener = callback;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if ("error".equals(answer)) {
					listener.onError(null, ACTION_SHARE, new Throwable("share failed"));
				} else if ("cancel".equals(answer)) {
					listener.onCancel(null, ACTION_SHARE);
				} else {
					listener.onComplete(null, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}
}

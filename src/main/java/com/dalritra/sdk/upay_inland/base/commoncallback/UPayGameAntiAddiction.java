/*
 * Callback that receives the anti-addiction result: minor, adult or error.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 游戏防沉迷回调接口
 *
 */
public interface UPayGameAntiAddiction {
	
	public void onMinors();
	public void onAdult();
	public void onError();
}

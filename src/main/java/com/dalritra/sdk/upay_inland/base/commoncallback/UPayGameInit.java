/*
 * Init result callback, with one method for success and one for failure.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 初始化回调接口
 *
 */
public interface UPayGameInit {
	void onInitSuccess();
	void onInitFailed();
}

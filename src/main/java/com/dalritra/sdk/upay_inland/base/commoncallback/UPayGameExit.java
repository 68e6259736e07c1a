/*
 * Three exit outcomes, one method each, carrying no data, for a game that needs them.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * SDK退出的回调接口，如果有需要，游戏开发者实现该接口来监听sdk返回的退出状态;
 *
 */

public interface UPayGameExit {
	public void onExit();
	public void onShowExit();
	public void onExceptionExit();
}

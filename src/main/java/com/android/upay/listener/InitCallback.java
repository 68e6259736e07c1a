/*
 * Two no-argument callbacks report whether initialization succeeded or failed.
 */
package com.android.upay.listener;

/**
 * 
 * 初始化回调
 *
 */
public interface InitCallback {
	public void onInitSuccess();

	public void onInitFailed();
}

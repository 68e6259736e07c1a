/*
 * Two no-argument callbacks report whether the page load succeeded or failed.
 */
package com.android.upay.listener;

/**
 * 计费页面显示成功失败状态
 * 
 */
public interface CusLoadListener {
	public void loadSuccess();

	public void loadFail();
}

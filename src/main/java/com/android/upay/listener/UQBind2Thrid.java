/*
 * Success and failure callbacks, each receiving an untyped Object payload.
 */
package com.android.upay.listener;

public interface UQBind2Thrid {
	public void onBind2ThridSuccess(Object obj);
	public void onBind2ThridFailed(Object obj);
}

/*
 * Real-name registration result callback; success passes an untyped Object, and error passes
 * nothing.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/***防沉迷接口，实现类本地注册登出，wap联网注册登出***/
public interface UPayGameRealNameRegistration {
	/***data 参考{@link UpayRealRegInfo}***/
	void onSuccess(Object data);
	void onError();
}

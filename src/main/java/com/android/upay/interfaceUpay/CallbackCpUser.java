/*
 * Keeps static login and exit-game listeners plus the caller's activity. The login listener is
 * one-shot: each result clears it, so a later result that arrives with no listener set is dropped.
 * The login flag is set only when a listener received the success.
 */
package com.android.upay.interfaceUpay;

import android.app.Activity;
import android.os.Bundle;

import com.android.upay.listener.CallbackListener;
import com.android.upay.util.CacheZone;

/**
 * 登录、 退出游戏回调接口
 */
public class CallbackCpUser {
	private static CallbackListener callback;
	private static Activity cpActivity;
	private static CallbackListener callbackForCacheLogin;
	private static CallbackListener callbackForExitGame;

	public static void callBackSuccess(Bundle bundle) {
		if (callback != null) {
			callback.loginSucess(bundle);
			CacheZone.isLogin = true;
		}
		callback = null;
	}

	public static void callBackError(int errorCode, String errorInfor) {
		if (callback != null) {
			callback.loginError(errorCode, errorInfor);
		}
		callback = null;
	}
	
	public static void setCallback(CallbackListener  callback) {
		CallbackCpUser.callback = callback;
	}
	public static CallbackListener  getCallback() {
		return callback;
	}
	
	public static Activity getCpActivity() {
		return cpActivity;
	}
	public static void setCpActivity(Activity cpActivity) {
		CallbackCpUser.cpActivity = cpActivity;
	}
	
	public static CallbackListener getCallbackForCacheLogin() {
		return callbackForCacheLogin;
	}
	public static void setCallbackForCacheLogin(CallbackListener callbackForCacheLogin) {
		// Precondition: the exit-game listener must be set before this one, otherwise a
		// RuntimeException is thrown and nothing is stored.
		if (callbackForExitGame == null) {
			throw new RuntimeException("callbackForExitGame is not null");
		}
		CallbackCpUser.callbackForCacheLogin = callbackForCacheLogin;
	}
	
	public static CallbackListener getCallbackForExitGame() {
		return callbackForExitGame;
	}
	public static void setCallbackForExitGame(CallbackListener callbackForExitGame) {
		CallbackCpUser.callbackForExitGame = callbackForExitGame;
	}
}

/*
 * Callbacks for login success or failure, a bingSucess message, and the difference between exit
 * and access revocation.
 */
package com.android.upay.listener;

import android.os.Bundle;

/**
 * 登录/登出/切换用户回调
 * 
 */
public interface CallbackListener {
	public void loginSucess(Bundle bundle);

	public void loginError(int stateCode, String message);
	
	public void bingSucess(String message);
	
	/**
	 * 退出或者吊销
	 * @param accessrevoked true表示吊销，false表示退出
	 */
	public void onAccessRevoked(boolean accessrevoked);
}

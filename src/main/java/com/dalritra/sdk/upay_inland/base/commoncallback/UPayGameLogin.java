/*
 * Login result callback; success delivers a LoginResult, while failure carries no data.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;

/**
 *登陆回调接口
 *
 */
public interface UPayGameLogin {
	
	 void onLoginSuccess(LoginResult loginResult);
	 void onLoginFailed();
}

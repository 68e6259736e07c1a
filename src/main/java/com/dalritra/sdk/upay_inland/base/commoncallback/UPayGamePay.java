/*
 * Payment result callback with three outcomes; only success carries data, as one string message.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGamePay {
	/***支付成功，返回消息数据里面带的是证书，游戏方向发给游戏方服务器，由游戏方服务器进行
	    Uid验证；
	    note:验证成功后，就可以像数据库中更新游戏道具了***/
	 void onPaySuccess(String msg);
	 /***取消，未支付***/
	 void onPayCancel();
	 /***支付失败***/
	 void onPayFail();
}

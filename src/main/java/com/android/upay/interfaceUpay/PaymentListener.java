package com.android.upay.interfaceUpay;

import android.os.Bundle;

/**
 * 监听SDK支付结果
 */
public interface PaymentListener {

	/**
	 * 支付成功回调函数
	 * @param bundle 含参数: transId
	 */
	void paySucess(Bundle bundle);

	/**
	 * 支付失败回调函数
	 * @param errorCode
	 * @param errorInfor
	 * @param transId
	 */
	void payError(int errorCode, String errorInfor, String transId);
}

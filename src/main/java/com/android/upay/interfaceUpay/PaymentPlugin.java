/*
 * Entry point for merchants: a lazily created singleton whose pay method checks its arguments,
 * registers the result listener with CallbackCp and opens NoLoginActivity with the order. Creating
 * it with an activity first runs each payment channel's initReport through
 * CommonPayActivity.reportData; the no-argument getInstance skips that step. Whichever form runs
 * first decides, since later calls return the existing instance. The pay-info string built here is
 * only written to the debug log, with the private key cut off.
 */
package com.android.upay.interfaceUpay;

import android.app.Activity;

import com.android.upay.bean.UserOrder;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.RSASignatureManager;
import com.android.upay.util.UQUtils;
import com.android.upay.view.NoLoginActivity;

/**
 * 
 *	支付插件
 */
public class PaymentPlugin {
	
	private static PaymentPlugin upay;

	private PaymentPlugin() {}
	private PaymentPlugin(Activity activity) {
		// CommonPayActivity is used here only as a helper object for its reflection methods; it is
		// not started as an activity.
		CommonPayActivity common = new CommonPayActivity();
		common.reportData(activity);
	}
	
	/**
	 * 调用支付事件前,需要调用此方法初始化SDK
	 * @return
	 */
	public static synchronized PaymentPlugin getInstance() {
		return upay == null ? upay = new PaymentPlugin() :upay;
	}
	
	/**
	 * 调用支付事件前,需要调用此方法初始化SDK
	 * @param activity
	 */
	public static synchronized PaymentPlugin getInstance(Activity activity) {
		return upay == null ? upay = new PaymentPlugin(activity) :upay;
	}
	
	/**
	 * 支付事件入口函数
	 * @param activity
	 * @param callback 监听支付结果
	 * @param orderInfor 订单信息
	 */
	public synchronized void pay(Activity activity, com.android.upay.listener.PaymentListener callback, UserOrder orderInfor) {
		Logger.d("sdk orderInfor: "+(orderInfor == null ? null : orderInfor.getTransId()));
		if (activity == null || callback == null || orderInfor == null) {
			throw new RuntimeException("activity、callback or orderInfor is null");
		}
		// Called only for its side effect; the returned value is ignored.
		CusRes.getInstance(activity.getApplicationContext());
		// This also clears CallbackCp's list of activities from any earlier payment.
		CallbackCp.setCallback(callback);	
		String payInfor = getPayInfor(orderInfor);
		// 日志中不输出私钥
		int keyIndex = payInfor.indexOf("&cpPrivateKey=");
		Logger.d("sdk pay infor: "+(keyIndex < 0 ? payInfor : payInfor.substring(0, keyIndex)));
		UQUtils.openActivity(activity, NoLoginActivity.class, null, null, orderInfor);
	}
	
	
	/**
	 * 获取支付信息
	 * @param orderInfor
	 * @return
	 */
	private String getPayInfor(UserOrder orderInfor) {
		// pay rejects a null order before calling this, so the empty string is returned only to
		// other callers.
		if (orderInfor == null) {
			return "";
		}
		// The signature covers these nine fields in exactly this order.
		StringBuffer appBuffer = new StringBuffer();
		appBuffer.append("transId").append("=").append(orderInfor.getTransId()).append("&")
		.append("goodsName").append("=").append(orderInfor.getGoodsName()).append("&")
		.append("cpId").append("=").append(orderInfor.getCpId()).append("&")
		.append("appId").append("=").append(orderInfor.getAppId()).append("&")
		.append("appName").append("=").append(orderInfor.getAppName()).append("&")
		.append("cpName").append("=").append(orderInfor.getCpName()).append("&")
		.append("virtualCurrency").append("=").append(orderInfor.getVirtualCurrency()).append("&")
		.append("markMsg").append("=").append(orderInfor.getMarkMsg()).append("&")
		.append("noticeUrl").append("=").append(orderInfor.getNoticeUrl());
		
		// The full list of fourteen fields, both keys included, follows the signature, with
		// cpPrivateKey last.
		StringBuffer buffer = new StringBuffer();
		buffer.append("virtualCurrency").append("=").append(orderInfor.getVirtualCurrency()).append("&")
		.append("amount").append("=").append(orderInfor.getAmount()).append("&")
		.append("transId").append("=").append(orderInfor.getTransId()).append("&")
		.append("noticeUrl").append("=").append(orderInfor.getNoticeUrl()).append("&")
		.append("goodsName").append("=").append(orderInfor.getGoodsName()).append("&")
		.append("appName").append("=").append(orderInfor.getAppName()).append("&")
		.append("cpName").append("=").append(orderInfor.getCpName()).append("&")
		.append("cpId").append("=").append(orderInfor.getCpId()).append("&")
		.append("appId").append("=").append(orderInfor.getAppId()).append("&")
		.append("markMsg").append("=").append(orderInfor.getMarkMsg()).append("&")
		.append("pubChannel").append("=").append(orderInfor.getPubChannel()).append("&")
		.append("upayPublicKey").append("=").append(orderInfor.getRSA_UPAY_PUBLIC())
		.append("&").append("currency").append("=").append(orderInfor.getCurrency())
		.append("&").append("cpPrivateKey").append("=").append(orderInfor.getRSA_PRIVATE());
		
		//签名
		String signAfter = RSASignatureManager.sign(appBuffer.toString(), orderInfor.getRSA_PRIVATE());
		// Result: signedData=<signature>&virtualCurrency=...&cpPrivateKey=<key>.
		String encryPayInfor = "signedData="+signAfter+"&"+buffer.toString();
		return encryPayInfor;
	}
	
	/**
	 * 
	 * @param isEnable true 打开 LOG
	 */
	public void enableLog(boolean isEnable) {
		Logger.setDUG(isEnable);
	}

}

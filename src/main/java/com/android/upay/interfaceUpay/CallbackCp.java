/*
 * Holds the merchant's payment listener and the activities opened for one payment in static
 * fields. A result is passed to the listener and every registered activity is finished. Setting a
 * new listener starts a new, empty activity list.
 */
package com.android.upay.interfaceUpay;

import android.app.Activity;
import android.os.Bundle;

import com.android.upay.util.Constants;
import com.android.upay.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 支付结果回调接口
 */
public class CallbackCp {
	private static com.android.upay.listener.PaymentListener   callback;
	private static  List<Activity>  mainActivity =  new ArrayList<Activity>();
	
	public static void callBackSuccess(Bundle bundle) {
		Logger.d("callback: "+callback);
		if (callback != null) {
			callback.paySucess(bundle);
		}
		finishActivity();
	}

	public static void callBackError(int errorCode, String errorInfor, String transId) {
		finishActivity();
		// A negative code or a null message is reported as a user cancel; e.g. (-1, "x", "T1")
		// reaches the listener as PAY_USER_CANCEL_CODE with a null transId.
		if (errorCode<0 || errorInfor==null) {
			errorCode = Constants.PAY_USER_CANCEL_CODE;
			errorInfor = Constants.PAYMENT_FALG_CANCEL;
			transId = null;
		}
		if (callback != null) {
			callback.payError(errorCode, errorInfor,transId);
		}
	}
	
	public static void setCallback(com.android.upay.listener.PaymentListener  callback) {
		CallbackCp.callback = callback;
		mainActivity.clear();
	}
	
	public static void setMianActivity( Activity activity) {
		mainActivity.add(activity);
	}


	// 关闭所有已登记的Activity并清空列表
	public static void finishActivity() {
		if (mainActivity == null || mainActivity.isEmpty()) {
			return;
		}
		int size = mainActivity.size();
		// Removes from the end so the remaining indices stay valid; the list is empty afterwards.
		for (int i = size -  1; i >= 0; i--) {
			Activity activity = mainActivity.remove(i);
			if (activity != null && (!activity.isFinishing())) {
				activity.finish();
			}
		}
	}
}

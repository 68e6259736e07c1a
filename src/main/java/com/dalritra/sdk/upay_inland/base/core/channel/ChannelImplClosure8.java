package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

class ChannelImplClosure8 implements android.content.DialogInterface.OnClickListener {

	/**
	 * 游戏上下文
	 */

	private final Activity activity;

	/**
	 * 产品信息
	 */
	private final UserOrder product;

	/**
	 * 支付回调类
	 */
	private final UPayGamePay pay;
	
	final  ChannelImpl channelImpl;
	ChannelImplClosure8(ChannelImpl channelImpl,UserOrder user_product, Activity activity, UPayGamePay pay) {
		this.channelImpl = channelImpl;
		this.product = user_product;
		this.activity = activity;
		this.pay = pay;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// 获取用户登录之后的USERID
		String userId = product.getUserId();
		userId = UPayGameChannelHelper.getUserId(activity, userId);
		product.setUserId(userId);
		// 设置支付转换单据
		new Thread() {
			public void run() {
				product.setCurrency("CNY");
				product.setChannelTransId("");
				String msg = channelImpl.getUserServer().getTransId(product,
						activity.getApplicationContext());
				if (null != msg && !"".equals(msg)) {
					Message obMessage = Message.obtain();
					obMessage.what = 1;
					obMessage.obj = new Object[] { pay, msg };
					channelImpl.mHandler.sendMessage(obMessage);
					UPayGameStaticsImpl staticsImpl = new UPayGameStaticsImpl();
					staticsImpl.reportPayInfo(product, activity);
					
				} else {
					Message obMessage = Message.obtain();
					obMessage.what = 2;
					obMessage.obj = pay;
					channelImpl.mHandler.sendMessage(obMessage);
				}

			};
		}.start();
	}
}

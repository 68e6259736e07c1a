package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;

class ChannelImplClosure9 implements android.content.DialogInterface.OnClickListener{
	private final UPayGamePay pay;
	
	final  ChannelImpl channelImpl;
	
	ChannelImplClosure9(ChannelImpl channelImpl,UPayGamePay pay ){
		this.channelImpl = channelImpl;
		this.pay = pay;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		pay.onPayFail();
	}
}

package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;

class ChannelImplClosure10 implements DialogInterface.OnClickListener
{
  final ChannelImpl channelImpl;
  private final UPayGamePay pay;

  ChannelImplClosure10(ChannelImpl channelImpl, UPayGamePay pay)
  {
    this.channelImpl = channelImpl;
    this.pay = pay;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.pay.onPayCancel();
  }
}

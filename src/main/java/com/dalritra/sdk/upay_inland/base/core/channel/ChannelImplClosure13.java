package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;

class ChannelImplClosure13 implements DialogInterface.OnClickListener
{
  final ChannelImpl channelImpl;
  private final UPayGameAntiAddiction antiAddiction;

  ChannelImplClosure13(ChannelImpl channelImpl, UPayGameAntiAddiction antiAddiction)
  {
    this.channelImpl = channelImpl;
    this.antiAddiction = antiAddiction;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.antiAddiction.onAdult();
  }
}

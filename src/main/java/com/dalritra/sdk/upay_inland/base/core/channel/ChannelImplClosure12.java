package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;

class ChannelImplClosure12 implements DialogInterface.OnClickListener
{
  final ChannelImpl channelImpl;
  private final UPayGameExit exit;

  ChannelImplClosure12(ChannelImpl channelImpl, UPayGameExit exit)
  {
    this.channelImpl = channelImpl;
    this.exit = exit;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.exit.onExit();
  }
}

package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;

class ChannelImplClosure15 implements DialogInterface.OnClickListener
{
  final ChannelImpl channelImpl;
  private final UPayGameRealNameRegistration registration;

  ChannelImplClosure15(ChannelImpl channelImpl, UPayGameRealNameRegistration registration)
  {
    this.channelImpl = channelImpl;
    this.registration = registration;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.registration.onSuccess("Success");
  }
}

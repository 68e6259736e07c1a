/*
 * Holds process-wide static state: the orientation strings passed to setGameOrientation, the
 * Activity stored at initialization, and a proxy slot.
 */
package com.dalritra.sdk.upay_inland.base.commonparams;

import android.content.Context;

import com.dalritra.sdk.upay_inland.base.core.UPayGameProxy;

public class UPayGameGloableParams {

	public static final String landScape="landscape";
	public static final String portrait="portrait";
	/** 软件上下文*/
	public static  Context context=null;
	/** 代理对象*/
	public static UPayGameProxy proxy = null;
}

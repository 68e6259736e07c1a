package com.dalritra.sdk.upay_inland.base.core.log;

import android.content.Context;

import com.android.upay.log.LogCollection;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameUncaughtExceptionHandler;

/**
 * 通用崩溃异常捕获类：崩溃信息以JSON写入USDKLOG目录，由USDKLogUpLoad上传，
 * 再交给UPayGameUncaughtExceptionHandler
 */
public class USDKCrashHandler implements Thread.UncaughtExceptionHandler {
	private static USDKCrashHandler crashHandler = new USDKCrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private USDKCrashHandler() {
	}

	public static USDKCrashHandler getInstance() {
		return crashHandler;
	}

	public void init(Context context) {
		if (mContext == null) {
			mDefaultHandler = new UPayGameUncaughtExceptionHandler(context);
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		mContext = context.getApplicationContext();
		// 上传之前崩溃留下的日志
		USDKLogUpLoad.getInstance(mContext).upLoad();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogCollection.writeCrash(mContext, "USDKLOG", ex);
		mDefaultHandler.uncaughtException(thread, ex);
	}
}

package com.dalritra.sdk.upay_inland.base.core.log;

import android.content.Context;
import android.os.Environment;

import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameUncaughtExceptionHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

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
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter info = new StringWriter();
		ex.printStackTrace(new PrintWriter(info));
		try {
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/Android/data/"
					+ mContext.getPackageName() + File.separator + "USDKLOG");
			dir.mkdirs();
			FileWriter writer = new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".txt"));
			writer.write(UPayGameChannelHelper.getDevciesInfors(mContext, "crash", info.toString()).toString());
			writer.close();
		} catch (Exception e) {
			LogHelper.out("USDKCrashHandler>---uncaughtException>---", e.getMessage());
		}
		mDefaultHandler.uncaughtException(thread, ex);
	}
}

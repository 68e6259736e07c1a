package com.android.upay.log;

import android.content.Context;
import android.os.Environment;

import com.android.upay.util.Logger;
import com.android.upay.util.UQUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃日志收集：每次崩溃以一个JSON对象写入UQLOG目录，由LogUpLoad上传
 */
public class LogCollection implements Thread.UncaughtExceptionHandler {
	private static LogCollection logCollection = new LogCollection();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private LogCollection() {
	}

	public static LogCollection getInstance() {
		return logCollection;
	}

	public void init(Context context) {
		if (mContext == null) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		mContext = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter info = new StringWriter();
		ex.printStackTrace(new PrintWriter(info));
		try {
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/Android/data/"
					+ mContext.getPackageName() + File.separator + "UQLOG");
			dir.mkdirs();
			FileWriter writer = new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".txt"));
			writer.write(UQUtils.getDevciesInfors(mContext, "crash", info.toString()).toString());
			writer.close();
		} catch (Exception e) {
			Logger.d("LogCollection.uncaughtException--->" + e.getMessage());
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}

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
		writeCrash(mContext, "UQLOG", ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 崩溃信息以一个JSON对象写入 <外部存储>/Android/data/<包名>/<dirName> */
	public static void writeCrash(Context context, String dirName, Throwable ex) {
		StringWriter info = new StringWriter();
		ex.printStackTrace(new PrintWriter(info));
		try {
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/Android/data/"
					+ context.getPackageName() + File.separator + dirName);
			dir.mkdirs();
			FileWriter writer = new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".txt"));
			writer.write(UQUtils.getDevciesInfors(context, "crash", info.toString()).toString());
			writer.close();
		} catch (Exception e) {
			Logger.d("LogCollection.writeCrash--->" + e.getMessage());
		}
	}
}

/*
 * Writes the stack trace of an uncaught exception to a file named by timestamp in the SDK
 * directory's Unhandled folder. It then passes the exception to the handler that was the default
 * when this object was built. The Context argument is not used.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UPayGameUncaughtExceptionHandler implements
		Thread.UncaughtExceptionHandler {
	/**
	 * Captured in the constructor. Each exit from uncaughtException passes the exception on to it.
	 */
	Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * Precise to the second, so file names look like
	 * Ex.<year>.<month>.<day>_<hour>-<minute>-<second>.txt.
	 */
	private SimpleDateFormat mFormater = new SimpleDateFormat("yyyy.MM.dd_HH-mm-ss",Locale.getDefault());

	public UPayGameUncaughtExceptionHandler(Context context) {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		Date date = new Date(System.currentTimeMillis());
		String fileName = mFormater.format(date);
		String myFilePath = FileHelper.getAppPath();
		if (TextUtils.isEmpty(myFilePath)) {
			mDefaultHandler.uncaughtException(thread, ex);
			return;
		}
		String filePath = myFilePath + File.separator + "Unhandled";
		fileName = filePath + File.separator + "Ex." + fileName + ".txt";
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		// The stack trace is rendered to a string before any file work is done.
		String stackTrace = info.toString();
		printWriter.close();
		try {
			File dirFile = new File(filePath);
			if (!dirFile.exists()) {
				if (!dirFile.mkdirs()) {
					mDefaultHandler.uncaughtException(thread, ex);
					return;
				}
			}
			// The file is not opened in append mode, so a second crash in the same second replaces
			// the earlier file.
			BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
			try {
				writer.write(stackTrace);
				writer.flush();
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			// A write failure is only printed, and control still reaches the default handler
			// below.
			e.printStackTrace();
		}
		mDefaultHandler.uncaughtException(thread, ex);
		return;
	}
}

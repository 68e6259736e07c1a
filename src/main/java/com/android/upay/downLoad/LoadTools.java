/*
 * Downloads an APK into the disk cache under a timestamped name and shows a horizontal progress
 * dialog that cannot be cancelled while bytes arrive. When the download completes it launches the
 * system installer. One shared instance holds the target path, the dialog and the last reported
 * total size. The inner response handler updates these from download callbacks, and installApk
 * reads the path that LoadApk set, so LoadApk must run before the install. On failure or success
 * the dialog is closed and the optional listener is told the outcome.
 */
package com.android.upay.downLoad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;

import com.android.upay.listener.CusLoadListener;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQUtils;
import com.ta.util.TALogger;
import com.ta.util.cache.TAExternalOverFroyoUtils;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.FileHttpResponseHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoadTools {
	private Activity activity;
	private String fileName;
	private String filePath;
	private ProgressDialog prodialog;
	private int fileSize;
	public static LoadTools loadTools;
	private CusLoadListener downLoadListener;
	
	/**
	 * Creates the shared instance on first use; every call rebinds it to the given activity, so
	 * dialogs, tips and the installer use the most recent caller.
	 */
	public static synchronized LoadTools getInstance(Activity activity ) {
		if (loadTools == null) {
			loadTools = new LoadTools(activity);
		}
		loadTools.activity = activity;
		return loadTools;
	}
	private LoadTools (Activity activity) {
		this.activity = activity;
	}
	public void setDownLoadListener(CusLoadListener downLoadListener) {
		this.downLoadListener =	 downLoadListener;
	}
	
	
	/**
	 * 下载apk
	 */
	public void LoadApk(boolean interrupt, String apkUrl) {

		AsyncHttpClient httpClient = new AsyncHttpClient();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
		// Names take the form yyyy-MM-dd-HHmmss.apk, so a name has one-second resolution.
		fileName = format.format(new Date()) + ".apk";

		filePath = TAExternalOverFroyoUtils.getDiskCacheDir(activity, fileName).getAbsolutePath();
		TALogger.d(getClass(), "filePath: "+filePath);
		// The handler writes the response body to filePath, the same field that installApk later
		// turns into a file URI.
		FileHttpResponseHandler fHandler = new MyFileHttpResponseHandler(
				filePath);
		TALogger.d(getClass(), "url: "+apkUrl);
		httpClient.download(apkUrl, fHandler);
		fHandler.setInterrupt(interrupt);
	}



	class MyFileHttpResponseHandler extends FileHttpResponseHandler{

		public MyFileHttpResponseHandler(String filePath) {
			super(filePath);
		}

		@Override
		public void onProgress(long totalSize, long currentSize, long speed) {
			super.onProgress(totalSize, currentSize, speed);
			int current = (int) currentSize;
			int total = (int) totalSize;
			// Kept so that onSuccess can set the bar to the full total even if the last progress
			// callback reported less.
			fileSize = total;
			showProgressDialog(current, total);
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			cancelProgressDialog();
			UQUtils.showTips(activity, "uq__txt_load_fail");
			if (downLoadListener != null) {
				downLoadListener.loadFail();
			}
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
		}

		@Override
		public void onSuccess(byte[] binaryData) {
			super.onSuccess(binaryData);
			// Fills the bar to the size recorded by onProgress; this relies on onProgress having
			// created the dialog.
			prodialog.setProgress(fileSize);
			// Runs for 500 ms with 250 ms ticks that do nothing, so only onFinish has an effect.
			CountDownTimer countDownTimer = new CountDownTimer( 500, 250) {
				
				@Override
				public void onTick(long millisUntilFinished) {}
				
				@Override
				public void onFinish() {// 短暂显示满进度后关闭对话框并安装
					cancelProgressDialog();
					UQUtils.showTips(activity, "uq__txt_load_success");
					if (downLoadListener != null) {
						downLoadListener.loadSuccess();
					}
					installApk();
				}
			};			countDownTimer.start();
		}
	}

	// 调出安装apk
	public void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file://" + filePath);// 设置要安装的文件
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");// 文件的类型
		activity.startActivity(intent);// 开始安装
	}

	// 进度条对话框
	public void showProgressDialog(int current, int total) {
		// Max is set only when the dialog is created, so the total from the first progress call
		// holds until cancelProgressDialog discards the dialog.
		if (prodialog == null) {
			prodialog = new ProgressDialog(activity);
			prodialog.setCancelable(false);
			prodialog.setCanceledOnTouchOutside(false);
			prodialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			prodialog.setMax(total);
			prodialog.setOwnerActivity(activity);
			prodialog.setTitle(CusRes.getInstance(activity).getResStringId("uq_txt_loading"));
		}
		if (!prodialog.isShowing()) {
			prodialog.setProgress(0);
			prodialog.show();
			
			// setProgressNumberFormat exists from API 11 onward; passing null hides the
			// current/max text beside the bar.
			if (Build.VERSION.SDK_INT>10) {
				prodialog.setProgressNumberFormat(null);
			}
		}
		prodialog.setProgress(current);

	}

	public void cancelProgressDialog() {
		// Nulling the field lets the next download build a fresh dialog with its own max; with no
		// dialog, this call does nothing.
		if (prodialog != null) {
			prodialog.cancel();
			prodialog = null;
		}
	}
}

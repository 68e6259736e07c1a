/*
 * Uploads locally stored log files and device-information records through UQUtils.doUpLoad, each
 * upload on its own background thread. upLoad scans the UQLOG folder under the app's external
 * Android/data directory and reads each regular file as text. It then hands the files and texts to
 * Myrunable, which parses each text as a JSON object, posts them as one array and deletes the
 * files only after a successful submit. doLoad wraps a single device-info record in a one-element
 * array and posts it.
 */
package com.android.upay.log;

import android.content.Context;
import android.os.Environment;

import com.android.upay.util.UQUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传本地保存的log及设备信息
 * 
 */
public class LogUpLoad {
	/**
	 * The context captured on the first getInstance call, used for the package name and passed to
	 * UQUtils.
	 */
	private Context mContext;
	private static LogUpLoad logUpload;

	/**
	 * Lazily creates one shared instance; synchronized so that concurrent first calls build only
	 * one. The context passed on later calls is ignored.
	 */
	public static synchronized LogUpLoad getInstance(Context context) {
		if (logUpload == null) {
			logUpload = new LogUpLoad(context);
		}
		return logUpload;
	}

	private LogUpLoad(Context context) {
		this.mContext = context;

	}

	/** 上传log收集 信息 */
	public void upLoad() {
		// When there is no external storage, nothing is scanned or sent.
		boolean sdcardExit = UQUtils.isExternalStorageAvailable();
		if (sdcardExit) {
			new Thread() {

				public void run() {

					StringBuilder stringBuilder = new StringBuilder();
					// Builds the folder path from the external storage root, Android/data, the
					// package name and UQLOG; log files are read from there.
					stringBuilder.append(Environment
							.getExternalStorageDirectory().getAbsolutePath());
					stringBuilder.append(File.separator).append(
							"/Android/data/");
					stringBuilder.append(mContext.getPackageName()).append(
							File.separator).append("UQLOG");
					String filePath = stringBuilder.toString();
					File logDir = new File(filePath);
					if (logDir.exists() && logDir.isDirectory()) {
						File[] fileLogs = logDir.listFiles();
						ArrayList<String> list = new ArrayList<String>();
						// Only regular files are read, but the full listing is still passed on, so
						// the list can be shorter than the array.
						for (File logFile : fileLogs) {
							if (logFile.isFile()) {
								String log = readLogFile(logFile);
								list.add(log);
							}
						}
						doUpLoad(fileLogs, list);
					}
				};

			}.start();
		}
	}

	/** 收集设备信息 */
	public void doLoad(final String tag, final String logMsg) {

		// The record is built and posted on a new thread, so the caller returns at once.
		new Thread() {
			public void run() {
				// 获取设备信息
				JsonObject data = UQUtils.getDevciesInfors(mContext, tag,
						logMsg);
				JsonArray dataJson = new JsonArray();
				dataJson.add(data);
				UQUtils.doUpLoad(mContext, dataJson.toString());
			};

		}.start();
	}

	/** 读取文件 信息 */
	public String readLogFile(File file) {
		// Reads the whole file as characters in 8192-char chunks with the platform default
		// charset. If opening or reading fails, the text read so far, possibly empty, is returned.
		StringBuffer stringBuffer = null;
		FileInputStream fileInputStream = null;
		BufferedInputStream buffIn = null;
		try {
			char[] data = new char[8192];
			int byteLength = 0;
			stringBuffer = new StringBuffer((int) file.length());
			fileInputStream = new FileInputStream(file);
			buffIn = new BufferedInputStream(fileInputStream);
			InputStreamReader reader = new InputStreamReader(buffIn);
			String temp = "";
			while (((byteLength = reader.read(data)) != -1)) {
				temp = new String(data, 0, byteLength);
				stringBuffer.append(temp);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both underlying streams are closed independently, so a failure closing one does not
			// skip the other.
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (buffIn != null) {
				try {
					buffIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * Posts the collected log texts and, on success, removes the log files. Example: three texts
	 * where one is not valid JSON yield a two-element array; if the upload reports success, all
	 * listed files are deleted, including the unparsed one.
	 */
	class Myrunable implements Runnable {

		File fileLogs[];
		ArrayList<String> list;

		public Myrunable(File fileLogs[], ArrayList<String> list) {
			this.fileLogs = fileLogs;
			this.list = list;
		}

		@Override
		public void run() {
			int size = list.size();
			String errorMsg = null;
			JSONArray logArrays = new JSONArray();
			for (int i = 0; i < size; i++) {
				errorMsg = list.get(i);
				try {
					// Texts that are not a JSON object are logged and left out of the batch.
					JSONObject temp = new JSONObject(errorMsg);
					logArrays.put(temp);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// An empty batch sends nothing and keeps the files.
			if (logArrays.length() != 0) {
				boolean isSubmit = UQUtils.doUpLoad(mContext,
						logArrays.toString());
				// Files are deleted only when doUpLoad returns true, so a failed post leaves them
				// for the next upLoad.
				if (isSubmit) {
					int temSize = fileLogs.length;
					File logFile;
					for (int i = 0; i < temSize; i++) {
						logFile = fileLogs[i];
						logFile.delete();
					}
				}
			}

		}

	}

	/**
	 * Runs Myrunable on another new thread, separate from the scanning thread.
	 */
	private void doUpLoad(File[] fileLogs, ArrayList<String> list) {
		new Thread(new Myrunable(fileLogs, list)).start();
	}

}

/*
 * Collects log files kept as JSON text in the app's USDKLOG folder on external storage, sends them
 * in one batch, and deletes them once sending reports success; it can also send one tagged message
 * at once. upLoad scans the folder on a background thread and reads each regular file into a
 * string with readLogFile. It then hands the listing and the strings to UploadRunnable on another
 * thread, which parses them and posts the batch through UPayGameChannelHelper.doUpLoad. doLoad
 * wraps one device-info object in a Gson array and posts it without touching any file. One shared
 * instance keeps the context from the first getInstance call.
 */
package com.dalritra.sdk.upay_inland.base.core.log;

import android.content.Context;
import android.os.Environment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;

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

public class USDKLogUpLoad {
	/**
	 * Created lazily in getInstance; once it exists, later calls ignore their context argument.
	 */
	private static USDKLogUpLoad logUpload;

	private USDKLogUpLoad(Context context) {
		this.mContext = context;
	}

	/**
	 * synchronized so that two first calls at the same moment still create only one instance.
	 */
	public synchronized static USDKLogUpLoad getInstance(Context context) {
		if (logUpload == null) {
			logUpload = new USDKLogUpLoad(context);
		}
		return logUpload;
	}

	private Context mContext;

	/**
	 * Does nothing when external storage is unavailable, the folder is missing, or the listing is
	 * null.
	 */
	public void upLoad() {
		if (UPayGameChannelHelper.isExternalStorageAvailable()) {
			new Thread() {
				public void run() {
					String filePath = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ File.separator
							+ "/Android/data/"
							+ mContext.getPackageName()
							+ File.separator
							+ "USDKLOG";
					File file = new File(filePath);
					if (file.exists() && file.isDirectory()) {
						File[] logFiles = file.listFiles();
						// listFiles returns null on an I/O error, so the scan stops here without
						// sending anything.
						if (logFiles == null) {
							return;
						}
						// Holds only the contents of regular files, so its indices can differ from
						// logFiles when the folder has subdirectories.
						ArrayList<String> listLogs = new ArrayList<String>();
						for (File logFile : logFiles) {
							if (logFile.isFile()) {
								String log = readLogFile(logFile);
								listLogs.add(log);
							}
						}
						// The whole listing is passed on, not just regular files, so a successful
						// send deletes every listed entry.
						doUpLoad(logFiles,listLogs);
					}
				};

			}.start();
		}

	}

	/**
	 * The boolean from doUpLoad is ignored here, so there is no retry and nothing is stored.
	 */
	public void doLoad(final String tag, final String logMsg) {
		new Thread() {
			public void run() {
				JsonObject data = UPayGameChannelHelper.getDevciesInfors(
						mContext, tag, logMsg);
				
				JsonArray dataJson = new JsonArray();
				dataJson.add(data);
				UPayGameChannelHelper.doUpLoad(mContext, dataJson.toString());
				
				
			};

		}.start();

	}

	/**
	 * Reads the whole file in 8 KB chunks with the platform default charset; on an exception it
	 * returns what was read so far, possibly "".
	 */
	public String readLogFile(File file) {

		char[] buffer = new char[1024 * 8];
		// 文件缓冲大小
		StringBuffer sb = new StringBuffer((int) file.length());
		FileInputStream in = null;
		BufferedInputStream bufin = null;
		try {
			in = new FileInputStream(file);
			bufin = new BufferedInputStream(in);
			InputStreamReader reader = new InputStreamReader(bufin);
			while (true) {
				int readSize = reader.read(buffer);
				if (readSize == -1)
					break;
				String chunk = new String(buffer, 0, readSize);
				sb.append(chunk);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bufin != null) {
				try {
					bufin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	private void doUpLoad(final File[] fileLogs,
			final ArrayList<String> list) {
		new Thread(new UploadRunnable(fileLogs, list)).start();
	}

	/**
	 * Inner, not static, so run can read the outer mContext.
	 */
	class UploadRunnable implements Runnable {
		File[] fileLogs;
		ArrayList<String> list;

		public UploadRunnable(File[] fileLogs, ArrayList<String> list) {
			this.fileLogs = fileLogs;
			this.list = list;
		}

		@Override
		public void run() {
			// Each string must hold one JSON object; an array, partial text or "" throws
			// JSONException and is left out of the batch.
			int size = list.size();
			JSONArray logArrays = new JSONArray();
			for (int i = 0; i < size; i++) {
				String errorMsg = list.get(i);
				try {
					JSONObject log = new JSONObject(errorMsg);
					logArrays.put(log);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// If no file parsed, nothing is sent and every file stays for a later upLoad.
			if (logArrays.length() != 0) {
				// 提交日志
				boolean isSubmit = UPayGameChannelHelper.doUpLoad(mContext, logArrays.toString());
				// Deletion depends only on this one boolean. Example: with three files and one
				// malformed, two logs are sent, and on success all three are deleted.
				if (isSubmit) {
					for (File logFile : fileLogs) {
						logFile.delete();
					}
				}
			}

		}
	}

}

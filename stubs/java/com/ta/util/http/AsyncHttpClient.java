/*
 * Stand-in for ThinkAndroid's AsyncHttpClient (com.ta.util.http, not served by any registry).
 * Small working replacement: download() GETs the url with HttpURLConnection on a background thread,
 * streams the body to the FileHttpResponseHandler's file (other handlers: memory), and reports on the
 * main thread: onProgress(total, current, bytes per second) as it goes and once at the end, then
 * onSuccess(byte[]) with the body; or onFailure(Throwable) on an error, a status other than 200, or an interrupt.
 */
package com.ta.util.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class AsyncHttpClient {

	private static final long PROGRESS_INTERVAL_MS = 200;

	public void download(final String url, final AsyncHttpResponseHandler handler) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final byte[] body = get(url, handler);
					post(new Runnable() {
						@Override
						public void run() {
							handler.onSuccess(body);
						}
					});
				} catch (final Throwable error) {
					post(new Runnable() {
						@Override
						public void run() {
							handler.onFailure(error);
						}
					});
				}
			}
		}, "AsyncHttpClient download");
		thread.setDaemon(true);
		thread.start();
	}

	private static byte[] get(String url, final AsyncHttpResponseHandler handler) throws IOException {
		FileHttpResponseHandler fileHandler = handler instanceof FileHttpResponseHandler ? (FileHttpResponseHandler) handler : null;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		try {
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " for " + url);
			}
			final long total = connection.getContentLengthLong();
			if (fileHandler != null && fileHandler.file.getParentFile() != null) {
				fileHandler.file.getParentFile().mkdirs();
			}
			OutputStream out = fileHandler != null ? new FileOutputStream(fileHandler.file) : new ByteArrayOutputStream();
			long current = 0;
			long start = now();
			long lastReport = start - PROGRESS_INTERVAL_MS;
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[8192];
				int n;
				while (true) {
					if (fileHandler != null && fileHandler.interrupt) {
						throw new InterruptedIOException("download interrupted: " + url);
					}
					n = in.read(buffer);
					if (n < 0) {
						break;
					}
					out.write(buffer, 0, n);
					current += n;
					long now = now();
					if (now - lastReport >= PROGRESS_INTERVAL_MS) {
						lastReport = now;
						progress(handler, total, current, start);
					}
				}
			} finally {
				out.close();
			}
			progress(handler, total < 0 ? current : total, current, start);
			return fileHandler != null ? Files.readAllBytes(fileHandler.file.toPath()) : ((ByteArrayOutputStream) out).toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	private static void progress(final AsyncHttpResponseHandler handler, final long total, final long current, long start) {
		long elapsed = Math.max(1, now() - start);
		final long speed = current * 1000 / elapsed;
		post(new Runnable() {
			@Override
			public void run() {
				handler.onProgress(total, current, speed);
			}
		});
	}

	private static long now() {
		return System.nanoTime() / 1000000;
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}

package com.sydenex.tw;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The device's WebView: fetches each page it is given (GET, or POST with its data) and prints the page's text. */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {
	public String lastPostData;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		super.loadUrl(url);
		lastPostData = new String(postData);
		fetch(url, postData);
	}

	@Override
	@Implementation
	protected void loadUrl(String url) {
		super.loadUrl(url);
		fetch(url, null);
	}

	private static void fetch(final String url, final byte[] postData) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					if (postData != null) {
						connection.setDoOutput(true);
						OutputStream out = connection.getOutputStream();
						out.write(postData);
						out.close();
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream page = new ByteArrayOutputStream();
					for (int b = in.read(); b >= 0; b = in.read()) {
						page.write(b);
					}
					System.out.println("WEB " + url + " " + page.toString("UTF-8").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
				} catch (Exception e) {
					System.out.println("WEB " + url + " " + e);
				}
			}
		}).start();
	}
}

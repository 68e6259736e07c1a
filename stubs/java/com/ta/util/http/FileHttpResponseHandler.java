/*
 * Stand-in for ThinkAndroid's FileHttpResponseHandler (com.ta.util.http, not served by any registry).
 * Small working replacement: AsyncHttpClient.download writes the body to this handler's file;
 * setInterrupt(true) stops the download before its next chunk, which then ends in onFailure.
 */
package com.ta.util.http;

import java.io.File;

public class FileHttpResponseHandler extends AsyncHttpResponseHandler {

	final File file;
	volatile boolean interrupt;

	public FileHttpResponseHandler(String filePath) {
		file = new File(filePath);
	}

	public void setInterrupt(boolean interrupt) {
		this.interrupt = interrupt;
	}
}

package com.android.upay.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sydenex.tw.GameHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Crash files of both crash handlers, uploaded as logs at the next init; each crash still reaches the system. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

	@Test
	public void crashIsWrittenAndItsLogUploadedAtNextInit() throws Exception {
		final List<Throwable> reachedSystem = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				reachedSystem.add(e);
			}
		});
		GameHost host = GameHost.start();
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		Thread crash = new Thread() {
			public void run() {
				throw new IllegalStateException("boom in the game");
			}
		};
		crash.start();
		crash.join();
		File uqlog = new File(Environment.getExternalStorageDirectory(), "Android/data/com.sydenex.tw/UQLOG");
		assertEquals(1, uqlog.listFiles().length);
		File usdklog = new File(Environment.getExternalStorageDirectory(), "Android/data/com.sydenex.tw/USDKLOG");
		assertEquals(1, usdklog.listFiles().length);
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "UPSDK/Unhandled").listFiles().length);

		host.lua("SDKHelper.initSDK", "{}", "3", "4");
		assertEquals(2, host.server.count("log/upload"));
		for (String request : host.server.requests()) {
			if (request.contains("/log/upload")) {
				assertTrue(request.contains("boom in the game"));
			}
		}
		assertEquals(0, uqlog.listFiles().length);
		assertEquals(0, usdklog.listFiles().length);

		// the crash folder cannot be made (a file stands in its way): the crash still reaches the system
		File upsdk = new File(Environment.getExternalStorageDirectory(), "UPSDK");
		assertTrue(upsdk.renameTo(new File(Environment.getExternalStorageDirectory(), "UPSDK.old")));
		assertTrue(upsdk.createNewFile());
		crash = new Thread(crash);
		crash.start();
		crash.join();
		assertEquals(2, reachedSystem.size());
	}
}

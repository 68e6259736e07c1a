package com.android.upay.interfaceUpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.android.upay.util.Constants;
import com.bririrex.fsn.IGameSDK;
import com.bririrex.fsn.SDKHelper;
import com.sydenex.tw.GameHost;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2 init, J20 update, J7 exit, J19 statistics, logs and crash files of the UPay library. */
@RunWith(RobolectricTestRunner.class)
public class UserPluginTest {

	private static String lastEvent(GameHost host) throws Exception {
		return new JSONArray(host.server.last("datacollection/sdk").get("dataJsonArray")).getJSONObject(0).getString("eventId");
	}

	private static GameHost loggedInAsGuest() {
		GameHost host = GameHost.start();
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		host.lua("SDKHelper.login", "{}", "3");
		host.tap("uq_btn_play_now");
		host.tap("button1");
		return host;
	}

	@Test
	public void initSucceedsAfterReportsAndUpdateCheck() throws Exception {
		GameHost host = GameHost.start();
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		assertEquals(IGameSDK.CODE_SUCCESS, host.luaResult(1).getInt("code"));
		assertEquals("fsn-client", host.server.last("common/checkVersion").get("clientId"));
		assertEquals("4", lastEvent(host));
		assertEquals(0, host.server.count("download/"));
	}

	@Test
	public void initFailsWithoutTheServer() throws Exception {
		GameHost host = GameHost.start();
		host.server.stop();
		try {
			host.lua("SDKHelper.initSDK", "{}", "1", "2");
			assertEquals(IGameSDK.CODE_FAIL, host.luaResult(1).getInt("code"));
		} finally {
			host.server = backend.BackendServer.start(GameHost.PORT);
		}
	}

	@Test
	public void newerVersionIsDownloadedThenInitGoesOn() throws Exception {
		GameHost host = GameHost.start();
		host.server.latestVersionCode = 2;
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		host.waitSeconds(1);
		assertEquals(1, host.server.count("download/fsn-2.apk"));
		Intent install = shadowOf(host.game).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(65536, new File(install.getData().getPath()).length());
		assertEquals(IGameSDK.CODE_SUCCESS, host.luaResult(1).getInt("code"));
	}

	@Test
	public void exitAnswersLuaAndClearsTheSession() throws Exception {
		GameHost host = loggedInAsGuest();
		host.game.getSharedPreferences("Cookie", 0).edit().putString("JSESSIONID", "s1").commit();
		host.lua("SDKHelper.exitGame", "{}", "6");
		assertEquals(IGameSDK.CODE_SUCCESS, host.luaResult(6).getInt("code"));
		assertTrue(host.game.getSharedPreferences("Cookie", 0).getAll().isEmpty());
	}

	@Test
	public void pauseResumeAndDestroyAreReported() throws Exception {
		GameHost host = loggedInAsGuest();
		host.step("home");
		host.waitSeconds(31);
		assertEquals("11", lastEvent(host));
		host.step("reopen");
		assertEquals("12", lastEvent(host));
		SDKHelper.onDestroy();
		host.settle();
		assertEquals("14", lastEvent(host));
	}

	@Test
	public void failedReportIsKeptAndSentAgainAtNextInit() throws Exception {
		GameHost host = GameHost.start();
		host.server.failStats = true;
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		host.lua("SDKHelper.login", "{}", "3");
		host.tap("uq_btn_play_now");
		int sent = host.server.count("datacollection/sdk");
		host.server.failStats = false;
		host.lua("SDKHelper.initSDK", "{}", "4", "5");
		String resent = host.server.requests().toString();
		assertTrue(host.server.count("datacollection/sdk") > sent);
		assertTrue(resent, resent.contains("\"eventId\":\"2\""));
	}

	@Test
	public void crashIsWrittenAndItsLogUploadedAtNextInit() throws Exception {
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
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Android/data/com.sydenex.tw/USDKLOG").listFiles().length);
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "UPSDK/Unhandled").listFiles().length);

		host.lua("SDKHelper.initSDK", "{}", "3", "4");
		assertTrue(host.server.last("log/upload").get("logs").contains("boom in the game"));
		assertEquals(0, uqlog.listFiles().length);
	}

	@Test
	public void testModeSwitchesTheAccountUrls() {
		GameHost host = GameHost.start();
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		Constants.URL_BASE_CENTER_PRODUCT = "http://production.example/center/";
		UserPlugin.getInstance().setTestMode(true);
		assertEquals("http://127.0.0.1:18808/center/", Constants.URL_BASE_CENTER_TEST);
		assertEquals(Constants.URL_BASE_CENTER_TEST + "user/login", Constants.URL_LOGIN_IDENTI_CODE_URL);
		assertEquals("http://127.0.0.1:18808/upay/pay/googleReport", Constants.URL_GOOGLE_REPORT);
		UserPlugin.getInstance().setTestMode(false);
		assertEquals("http://127.0.0.1:18808/center/", Constants.URL_BASE_CENTER_PRODUCT);
		assertEquals(Constants.URL_BASE_CENTER_PRODUCT + "user/quickRegister", Constants.URL_U360_QUICK_REGISTER);
		assertEquals(Constants.URL_BASE_UPAY_PRODUCT, Constants.URL_BASE_UPAY);
	}
}

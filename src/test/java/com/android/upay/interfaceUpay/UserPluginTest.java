package com.android.upay.interfaceUpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.upay.util.Constants;
import com.bririrex.fsn.IGameSDK;
import com.sydenex.tw.GameHost;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Init, update, and the test mode that sets the servers. */
@RunWith(RobolectricTestRunner.class)
public class UserPluginTest {

	private static String lastEvent(GameHost host) throws Exception {
		return new JSONArray(host.server.last("datacollection/sdk").get("dataJsonArray")).getJSONObject(0).getString("eventId");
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

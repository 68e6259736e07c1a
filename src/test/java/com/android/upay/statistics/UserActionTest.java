package com.android.upay.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bririrex.fsn.IGameSDK;
import com.bririrex.fsn.SDKHelper;
import com.sydenex.tw.GameHost;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** User actions 11/12/14 of DataStatics and the USDK, then exit. */
@RunWith(RobolectricTestRunner.class)
public class UserActionTest {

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
	public void pauseResumeAndDestroyAreReportedThenExitAnswersLua() throws Exception {
		GameHost host = loggedInAsGuest();
		host.step("home");
		host.waitSeconds(31);
		assertEquals("11", lastEvent(host));
		host.step("reopen");
		assertEquals("12", lastEvent(host));
		SDKHelper.onDestroy();
		host.settle();
		assertEquals("14", lastEvent(host));
		host.game.getSharedPreferences("Cookie", 0).edit().putString("JSESSIONID", "s1").commit();
		host.lua("SDKHelper.exitGame", "{}", "6");
		assertEquals(IGameSDK.CODE_SUCCESS, host.luaResult(6).getInt("code"));
		assertTrue(host.game.getSharedPreferences("Cookie", 0).getAll().isEmpty());
	}
}

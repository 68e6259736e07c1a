package com.bririrex.fsn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalritra.sdk.upay_inland.base.core.UPayGameStatics;
import com.sydenex.tw.GameHost;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Game statistics. */
@RunWith(RobolectricTestRunner.class)
public class UDataSDKTest {

	@Test
	public void phoneInfoReachesLuaAndEventsAreSignedPosts() throws Exception {
		GameHost host = GameHost.start();
		host.lua("UDataSDK.init", "3001", "1001");
		String phoneInfos = Cocos2dxLuaJavaBridge.calls.get(Cocos2dxLuaJavaBridge.calls.size() - 1);
		assertTrue(phoneInfos.startsWith("global setPhoneInfos "));
		assertEquals("robolectric", new JSONObject(phoneInfos.substring("global setPhoneInfos ".length())).getString("model"));

		assertEquals("4", new JSONArray(host.server.last("/gsup/data/cp").get("data")).getJSONObject(0).getString("eventId"));
		host.lua("UDataSDK.setGameLogin", "u1", "acc1", "zone 1");
		host.lua("UDataSDK.setGamePause");
		Map<String, String> post = host.server.last("/gsup/data/cp");
		JSONObject event = new JSONArray(post.get("data")).getJSONObject(0);
		assertEquals("11", event.getString("eventId"));
		assertEquals("3001", event.getString("appId"));
		assertEquals("u1", event.getString("userId"));
		assertEquals("zone+1", event.getString("serverId"));
		assertEquals(UPayGameStatics.MD5Util.md5Hex("data=" + post.get("data") + "&time=" + post.get("time") + "&key=YOUR_RELEASE_KEY"),
				post.get("hash"));

		host.lua("UDataSDK.setGameResume");
		assertEquals("12", new JSONArray(host.server.last("/gsup/data/cp").get("data")).getJSONObject(0).getString("eventId"));
	}
}

package com.bririrex.fsn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.sydenex.tw.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Share. */
@RunWith(RobolectricTestRunner.class)
public class ShareSDKHelperTest {

	private static final String PARAMS = "{\"content\":\"I reached level 9\",\"defaultContent\":\"fsn\",\"image\":\"/sdcard/shot.png\","
			+ "\"title\":\"fsn\",\"url\":\"http://fsn.example/\",\"description\":\"level 9\",\"mediaType\":1}";

	@Test
	public void shareAnswersLuaSuccess() throws Exception {
		GameHost host = GameHost.start();
		host.lua("ShareSDKHelper.shareMessage", PARAMS, "7");
		assertTrue(host.luaResult(7).getBoolean("success"));
		assertEquals("I reached level 9", OnekeyShare.lastShared.get("text"));
		assertEquals("http://fsn.example/", OnekeyShare.lastShared.get("url"));
	}

	@Test
	public void missingFieldSharesNothing() {
		GameHost host = GameHost.start();
		host.lua("ShareSDKHelper.shareMessage", PARAMS.replace("\"url\"", "\"link\""), "7");
		assertNull(OnekeyShare.lastShared);
		assertNull(host.luaResult(7));
	}

	@Test
	public void cancelAnswersCancel() throws Exception {
		GameHost host = GameHost.start();
		host.step("share cancel");
		host.lua("ShareSDKHelper.shareMessage", PARAMS, "7");
		assertFalse(host.luaResult(7).getBoolean("success"));
		assertEquals("onCancel", host.luaResult(7).getString("msg"));
	}
}

package com.dalritra.sdk.upay_inland.base.core.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydenex.tw.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bind login and binding the guest to a third-party account. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

	@Test
	public void guestIsBoundOnceAndBindLoginLogsInUnlessRefused() throws Exception {
		GameHost host = GameHost.start();
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		host.lua("SDKHelper.login", "{}", "3");
		host.tap("uq_btn_play_now");
		host.tap("button1");
		host.step("visitorbind Google g-2001 g-token-1 Ann");
		assertTrue(host.gameResult, host.gameResult.startsWith("visitorBind2Thrid success"));
		assertEquals(host.luaResult(3).getString("token"), host.server.last("user/visitorBind").get("accessToken"));
		assertEquals("Google", host.server.last("user/visitorBind").get("serviceName"));
		host.step("visitorbind Google g-2001 g-token-1 Ann");
		assertEquals("visitorBind2Thrid failed bind refused", host.gameResult);

		host.step("bind Google g-2001 g-token-2 Ann");
		assertTrue(host.gameResult, host.gameResult.startsWith("bindLogin success userId=" + host.luaResult(3).getString("userId")));
		host.server.refuseBind = true;
		host.step("bind Facebook fb-1001 fb-token-1 Ann");
		assertEquals("bindLogin failed", host.gameResult);
	}
}

package com.cybelio.googleplus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bririrex.fsn.IGameSDK;
import com.google.android.gms.plus.PlusClient;
import com.sydenex.tw.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Google+ sign-in through GooglePlusActivity: cancel, login, logout, revoke from the user centre. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlusAccountTest {

	@Test
	public void googleSignInLogsInAndItsAccessCanBeRevoked() throws Exception {
		GameHost host = GameHost.start();
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		host.lua("SDKHelper.login", "{}", "3");
		host.step("google cancel");
		host.tap("uq_btn_third02");
		host.step("back");
		assertEquals(IGameSDK.CODE_FAIL, host.luaResult(3).getInt("code"));

		host.step("google ok");
		host.lua("SDKHelper.login", "{}", "4");
		// the device gives no token for the account: nothing is reported, the login fails
		PlusClient.deviceToken = null;
		host.tap("uq_btn_third02");
		assertEquals(0, host.server.count("user/thirdLogin"));
		assertEquals("Server error. Please try again later.", ShadowToast.getTextOfLatestToast());
		PlusClient.deviceToken = "g-token-1";
		host.tap("uq_btn_third02");
		assertEquals(IGameSDK.CODE_SUCCESS, host.luaResult(4).getInt("code"));
		assertEquals("g-2001", host.server.last("user/thirdLogin").get("thirdUserId"));
		assertEquals("g-token-1", host.server.last("user/thirdLogin").get("thirdAccessToken"));
		assertEquals("Google", host.server.last("user/thirdLogin").get("serviceName"));

		host.tap("FloatButton");
		host.tap("uq_btn_person_right");
		host.step("link method=accessRevoked");
		assertEquals("Google access revoked", ShadowToast.getTextOfLatestToast());
		assertTrue(PlusClient.calls.contains("revokeAccessAndDisconnect"));
		host.step("back");
		host.lua("SDKHelper.logout", "{}", "5");
		host.lua("SDKHelper.login", "{}", "6");
		assertTrue(host.find("uq_btn_third02").isShown());
	}
}

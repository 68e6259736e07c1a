package com.cybelio.facebook.accont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bririrex.fsn.IGameSDK;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.sydenex.tw.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Facebook sign-in, its logout, a cancelled or failed sign-in, a refused report; AdFaceBoook at init. */
@RunWith(RobolectricTestRunner.class)
public class FaceBookAccontTest {

	@Test
	public void facebookSignInLogsInAndLogoutSignsOut() throws Exception {
		GameHost host = GameHost.start();
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		assertTrue(AppEventsLogger.calls.contains("activateApp AppActivity"));
		host.lua("SDKHelper.login", "{}", "3");
		host.step("facebook cancel");
		host.tap("uq_btn_third01");
		host.step("facebook fail");
		host.tap("uq_btn_third01");
		assertEquals("Server error. Please try again later.", ShadowToast.getTextOfLatestToast());
		host.server.clientId = "another-game";
		host.step("facebook ok");
		host.tap("uq_btn_third01");
		host.server.clientId = "fsn-client";
		assertEquals(1, host.server.count("user/thirdLogin"));
		assertNull("a refused report is no login", host.luaResult(3));
		host.lua("SDKHelper.logout", "{}", "4");
		host.lua("SDKHelper.login", "{}", "5");
		assertTrue(host.find("uq_btn_third01").isShown());

		host.tap("uq_btn_third01");
		assertEquals(IGameSDK.CODE_SUCCESS, host.luaResult(5).getInt("code"));
		assertEquals("fb-1001", host.server.last("user/thirdLogin").get("thirdUserId"));
		assertEquals("fb-token-1", host.server.last("user/thirdLogin").get("thirdAccessToken"));
		assertEquals("Facebook", host.server.last("user/thirdLogin").get("serviceName"));
		String userId = host.luaResult(5).getString("userId");

		host.lua("SDKHelper.logout", "{}", "6");
		assertTrue(Session.calls.contains("closeAndClearTokenInformation"));
		host.lua("SDKHelper.login", "{}", "7");
		host.tap("uq_sdk_img_btn_back");
		host.tap("uq_btn_third01");
		assertEquals(userId, host.luaResult(7).getString("userId"));
	}
}

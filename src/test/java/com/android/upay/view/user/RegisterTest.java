package com.android.upay.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bririrex.fsn.IGameSDK;
import com.sydenex.tw.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register with the terms of service, then account login with it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private static void fill(GameHost host, String name, String password, String again) {
		host.type("et_user_name_register", name);
		host.type("et_user_email", "player@mail.example");
		host.type("et_user_psw_register", password);
		host.type("et_user_psw_register_again", again);
		host.tap("bt_create_your_acount");
	}

	@Test
	public void unknownClientIsRefusedAndRegisterRefusesBadInputThenLogsIn() throws Exception {
		GameHost host = GameHost.start();
		host.server.clientId = "another-game";
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		host.lua("SDKHelper.login", "{}", "3");
		host.tap("uq_btn_play_now");
		assertEquals(IGameSDK.CODE_FAIL, host.luaResult(3).getInt("code"));
		host.server.clientId = "fsn-client";

		host.lua("SDKHelper.login", "{}", "3");
		host.tap("upay_sdk_btn_register");
		fill(host, "9lives", "abc123", "abc123");
		assertEquals("Invalid username", ShadowToast.getTextOfLatestToast());
		fill(host, "player1", "abc123", "abc124");
		assertEquals("The two passwords do not match", ShadowToast.getTextOfLatestToast());
		fill(host, "player1", "ab-123", "ab-123");
		assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
		fill(host, "player1", "abc123", "abc123");
		assertEquals("Please read and accept the Terms of Service", ShadowToast.getTextOfLatestToast());
		assertEquals(0, host.server.count("user/register"));

		host.tap("ll_terms_service");
		host.tap("uq_btn_agress");
		fill(host, "player1", "abc123", "abc123");
		assertEquals(IGameSDK.CODE_SUCCESS, host.luaResult(3).getInt("code"));
		assertEquals("player1", host.server.last("user/register").get("username"));
		String userId = host.luaResult(3).getString("userId");

		host.lua("SDKHelper.logout", "{}", "4");
		host.lua("SDKHelper.login", "{}", "5");
		host.tap("uq_sdk_img_btn_back");
		host.tap("upay_sdk_btn_register");
		host.tap("ll_terms_service");
		host.tap("uq_btn_agress");
		fill(host, "Player1", "abc123", "abc123");
		assertEquals("username already exists", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof RegisterAuthActivity);

		host.step("back");
		host.tap("upay_sdk_btn_login");
		host.type("uq_et_acount", "player1");
		host.type("et_login_psw", "abc999");
		host.tap("uq_btn_login");
		assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof LoginAuthActivity);
		host.type("et_login_psw", "abc123");
		host.tap("uq_btn_login");
		assertEquals(userId, host.luaResult(5).getString("userId"));
	}
}

package com.android.upay.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.bririrex.fsn.IGameSDK;
import com.sydenex.tw.GameHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Guest and cached logins, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void guestLoginIsCachedForTheNextLoginAfterLogout() throws Exception {
		GameHost host = GameHost.start();
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		host.lua("SDKHelper.login", "{}", "3");
		host.tap("uq_btn_play_now");
		host.tap("button1");
		assertEquals(IGameSDK.CODE_SUCCESS, host.luaResult(3).getInt("code"));
		assertEquals("1001100001", host.luaResult(3).getString("userId"));
		assertEquals("1001", host.luaResult(3).getString("channelId"));
		String token = host.luaResult(3).getString("token");
		host.waitSeconds(1);
		assertFalse("the guest's token stays out of shared storage", new File(Environment.getExternalStorageDirectory(), "UQ/guest").exists());

		host.game.getSharedPreferences("Cookie", 0).edit().putString("JSESSIONID", "s1").commit();
		host.lua("SDKHelper.logout", "{}", "4");
		assertEquals(IGameSDK.CODE_SUCCESS, host.luaResult(4).getInt("code"));
		assertTrue(host.game.getSharedPreferences("Cookie", 0).getAll().isEmpty());

		host.lua("SDKHelper.login", "{}", "5");
		assertEquals("guest10001", ((TextView) host.find("uq_txt_username")).getText().toString());
		host.tap("upay_sdk_btn_login_cache");
		assertEquals(token, host.server.last("user/autoLogin").get("accessToken"));
		assertEquals("1001100001", host.luaResult(5).getString("userId"));

		host.lua("SDKHelper.logout", "{}", "6");
		host.lua("SDKHelper.login", "{}", "7");
		host.tap("uq_layout_username");
		host.tap("uq_lst_item_img:0");
		host.step("back");
		assertEquals(IGameSDK.CODE_FAIL, host.luaResult(7).getInt("code"));
		host.lua("SDKHelper.login", "{}", "8");
		assertTrue(host.find("uq_btn_play_now").isShown());

		host.tap("uq_btn_play_now");
		host.tap("button1");
		host.lua("SDKHelper.logout", "{}", "9");
		host.server.reset();
		host.lua("SDKHelper.login", "{}", "10");
		host.tap("upay_sdk_btn_login_cache");
		assertEquals("token expired", ShadowToast.getTextOfLatestToast());
		assertTrue(host.find("uq_btn_play_now").isShown());
	}
}

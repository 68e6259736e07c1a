package com.bririrex.fsn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.UPayGameApplication;
import com.dalritra.sdk.upay_inland.base.core.channel.ChannelImpl;
import com.sydenex.tw.GameHost;
import com.taiqi.sl.fsn.LuaTable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start, answers to the Lua side, encryption. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@Test
	public void gameStartsUnderTheSdkApplication() {
		GameHost host = GameHost.start();
		assertTrue(RuntimeEnvironment.getApplication() instanceof UPayGameApplication);
		assertTrue(UPayGameGloableParams.proxy instanceof ChannelImpl);
		assertEquals("com.bririrex.fsn.PushService", host.services.get(0));
		assertEquals("UQ", host.game.getSharedPreferences("Cocos2dxPrefsFile", 0).getString("key_channel_action", null));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, host.game.getRequestedOrientation());
		assertTrue(ShadowToast.showedToast("广告：initUQAdSDK>-run"));
		assertTrue(ShadowToast.showedToast("广告：onResume>-run"));

		host.game.onPause();
		host.settle();
		assertTrue(ShadowToast.showedToast("广告：onPause>-run"));
	}

	@Test
	public void luaQuestionsAreAnswered() throws Exception {
		GameHost host = GameHost.start();
		host.lua("SDKHelper.antiAddiction", "{}", "3");
		host.lua("SDKHelper.realNameRegistration", "{}", "4");
		host.lua("SDKHelper.hideSwitchAccount", "{}", "5");
		assertEquals(IGameSDK.CODE_SUCCESS, host.luaResult(3).getInt("code"));
		assertEquals(IGameSDK.CODE_SUCCESS, host.luaResult(4).getInt("code"));
		assertTrue(host.luaResult(5).getBoolean("switchAccountEnable"));
		assertEquals("UQ", SDKHelper.getPubChannel());
	}

	@Test
	public void encryptionRoundTripsOnlyWithItsSeed() {
		GameHost host = GameHost.start();
		String secret = host.game.doEncrypt("seed-1", "gold=100;漢字");
		assertNotEquals("gold=100;漢字", secret);
		assertEquals("gold=100;漢字", host.game.doDecrypt("seed-1", secret));
		assertNotEquals("gold=100;漢字", host.game.doDecrypt("seed-2", secret));
	}

	@Test
	public void luaTableIsJsonTheLuaSideDecodes() throws Exception {
		LuaTable table = new LuaTable();
		table.add("code", 2);
		table.add("success", false);
		table.add("msg", "say \"hi\"\n");
		JSONObject json = new JSONObject(table.toString());
		assertEquals(2, json.getInt("code"));
		assertEquals(false, json.getBoolean("success"));
		assertEquals("say \"hi\"\n", json.getString("msg"));
	}
}

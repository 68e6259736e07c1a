package com.dalritra.sdk.upay_inland.base.core.channel;

import static org.junit.Assert.assertEquals;

import com.android.upay.bean.ChannelBean;
import com.android.upay.util.UQUtils;
import com.dalritra.sdk.upay_inland.base.upaytopbean.CpInfo;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.google.gson.Gson;
import com.sydenex.tw.GameHost;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Role and zone data, also after the game's init with its CpInfo. */
@RunWith(RobolectricTestRunner.class)
public class ChannelImplTest {

	@Test
	public void roleDataIsReportedOncePerZoneAndStored() throws Exception {
		GameHost host = GameHost.start();
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		host.lua("SDKHelper.login", "{}", "3");
		host.tap("uq_btn_play_now");
		host.tap("button1");
		String userId = host.luaResult(3).getString("userId");
		host.lua("SDKHelper.submmitData", "{\"roleId\":\"r7\",\"zoneId\":\"z9\",\"zoneName\":\"North\"}", "4");
		host.lua("SDKHelper.submmitData", "{\"roleId\":\"r7\",\"zoneId\":\"z9\",\"zoneName\":\"North\"}", "5");

		Map<String, String> report = host.server.last("common/reportStatGameServer");
		assertEquals(1, host.server.count("common/reportStatGameServer"));
		assertEquals("z9", report.get("serverId"));
		assertEquals(userId, report.get("userId"));
		assertEquals(host.luaResult(3).getString("token"), report.get("token"));
		assertEquals("z9", UQUtils.getUserInfoForLogin("zoneId", host.game));
		assertEquals("North", UQUtils.getUserInfoForLogin("serviceRegion", host.game));
		assertEquals("r7", new Gson().fromJson(UQUtils.getUserInfoForLogin("extra", host.game), ChannelBean.class).getRoleId());
	}

	@Test
	public void roleDataIsReportedAfterInitWithCpInfo() throws Exception {
		GameHost host = GameHost.start();
		UPayGameSDK.getInstance().initActivity(host.game, null, new CpInfo());
		host.lua("SDKHelper.submmitData", "{\"roleId\":\"r8\",\"zoneId\":\"z3\",\"zoneName\":\"South\"}", "4");
		assertEquals("z3", host.server.last("common/reportStatGameServer").get("serverId"));
	}
}

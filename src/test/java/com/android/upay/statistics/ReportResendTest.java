package com.android.upay.statistics;

import static org.junit.Assert.assertTrue;

import com.sydenex.tw.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A statistics report the server refuses is kept and sent again. */
@RunWith(RobolectricTestRunner.class)
public class ReportResendTest {

	@Test
	public void failedReportIsKeptAndSentAgainAtNextInit() throws Exception {
		GameHost host = GameHost.start();
		host.server.failStats = true;
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		host.lua("SDKHelper.login", "{}", "3");
		host.tap("uq_btn_play_now");
		int sent = host.server.count("datacollection/sdk");
		host.server.failStats = false;
		host.lua("SDKHelper.initSDK", "{}", "4", "5");
		String resent = host.server.requests().toString();
		assertTrue(host.server.count("datacollection/sdk") > sent);
		assertTrue(resent, resent.contains("\"eventId\":\"2\""));
	}
}

package com.android.uq.ad.plugin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;

import com.adjust.sdk.Adjust;
import com.chartboost.sdk.Chartboost;
import com.facebook.AppEventsLogger;
import com.sydenex.tw.GameHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Ad tracking: events and lifecycle to every adapter of UQAdSDK.properties. */
@RunWith(RobolectricTestRunner.class)
public class UQAdSDKTest {

	/** The UQ-ad log lines (and Adjust calls) that start with the prefix. */
	private static List<String> seen(String prefix) {
		List<String> lines = new ArrayList<String>(Adjust.calls);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UQ-ad")) {
			lines.add(item.msg);
		}
		lines.removeIf(line -> !line.startsWith(prefix));
		return lines;
	}

	@Test
	public void eventsAndLifecycleReachEveryAdapter() {
		GameHost host = GameHost.start();
		host.lua("UQAdTrackingSDK.pay", "6.5");
		host.lua("UQAdTrackingSDK.regist");
		host.lua("UQAdTrackingSDK.login");
		host.lua("UQAdTrackingSDK.guide");
		assertEquals(List.of("trackEvent token=fsnpay revenue=6.5 currency=TWD", "trackEvent token=fsnreg revenue=null currency=null",
				"trackEvent token=fsnlog revenue=null currency=null", "trackEvent token=fsngui revenue=null currency=null"), seen("trackEvent"));
		assertEquals(4, seen("UQChartBoost>---trackEvent").size());
		assertEquals(4, seen("UQFaceBook>---trackEvent").size());
		assertTrue(ShadowToast.showedToast("广告：trackEvent>-run:支付事件"));
		assertEquals(List.of("newLogger applicationId=100000000000001", "activateApp AppActivity"), AppEventsLogger.calls);

		host.step("home");
		host.step("reopen");
		// AppActivity.onDestroy ends the process, so the dispatcher is called as it calls it
		UQAdSDK.getInstance().onDestroy(host.game);
		assertEquals(List.of("onCreate appToken=fsnadjusttok environment=sandbox logLevel=VERBOSE", "onResume", "onPause", "onResume"),
				seen("on"));
		assertEquals(List.of("startWithAppId AppActivity appId=fsn-chartboost-app appSignature=fsn-chartboost-sign", "setLoggingLevel ALL",
				"setDelegate set", "onCreate AppActivity", "onCreate AppActivity", "onStart AppActivity", "onResume AppActivity",
				"onPause AppActivity", "onStop AppActivity", "onStart AppActivity", "onResume AppActivity", "onDestroy AppActivity"), Chartboost.calls);
	}

	/** An activity whose UQAdSDK.properties names an adapter that is not in the build, then Adjust and Test. */
	public static class OtherAdsActivity extends Activity {
		AssetManager ads;

		@Override
		public AssetManager getAssets() {
			return ads != null ? ads : super.getAssets();
		}
	}

	@Test
	public void adapterMissingFromTheBuildIsSkipped() throws Exception {
		GameHost host = GameHost.start();
		File apk = File.createTempFile("ads", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/UQAdSDK.properties"));
			zip.write(("ChannelAd=[{\"adSimpleName\":\"gone\",\"adClassName\":\"com.android.uq.ad.plugin.core.dev.gone.UQGone\"},"
					+ "{\"adSimpleName\":\"adjust\",\"adClassName\":\"com.android.uq.ad.plugin.core.dev.adjust.UQAdJust\"},"
					+ "{\"adSimpleName\":\"test\",\"adClassName\":\"com.android.uq.ad.plugin.core.dev.test.UQTest\"}]").getBytes("UTF-8"));
		}
		OtherAdsActivity other = Robolectric.buildActivity(OtherAdsActivity.class).setup().get();
		other.ads = AssetManager.class.getConstructor().newInstance();
		other.ads.addAssetPath(apk.getPath());
		UQAdSDK.getInstance().initUQAdSDK(other);

		host.lua("UQAdTrackingSDK.login");
		assertEquals(List.of("trackEvent token=fsnlog revenue=null currency=null"), seen("trackEvent"));
		assertTrue(ShadowToast.showedToast("广告：trackEvent>-run:登陆事件"));
		assertEquals(1, seen("程序异常：UQAdDispense>--initUQAdSDK>>--:com.android.uq.ad.plugin.core.dev.gone.UQGone").size());
	}

	@Test
	public void eventWithoutTokenReachesAdjustWithoutOneAndTheOthers() {
		GameHost host = GameHost.start();
		shadowOf(host.game.getPackageManager()).getInternalMutablePackageInfo(host.game.getPackageName())
				.applicationInfo.metaData.remove("UQ_AD_New_USER_GUIDE_EVENT");
		host.lua("UQAdTrackingSDK.guide");
		assertEquals(List.of("trackEvent token=null revenue=null currency=null"), seen("trackEvent"));
		assertEquals(1, seen("UQFaceBook>---trackEvent").size());
		assertTrue(ShadowToast.showedToast("广告：trackEvent>-run:新手引导事件"));
	}
}

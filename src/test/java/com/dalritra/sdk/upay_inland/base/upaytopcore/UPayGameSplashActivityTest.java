package com.dalritra.sdk.upay_inland.base.upaytopcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydenex.tw.GameHost;
import com.sydenex.tw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Splash. */
@RunWith(RobolectricTestRunner.class)
public class UPayGameSplashActivityTest {

	@Test
	public void splashShowsItsImageThenFinishesWithoutDemoActivity() {
		GameHost host = GameHost.start();
		host.step("open " + UPayGameSplashActivity.class.getName());
		Activity splash = host.top();
		ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.upay_sdk_zhifubao, shadowOf(((ImageView) layout.getChildAt(0)).getDrawable()).getCreatedFromResId());
		host.waitSeconds(1);
		assertFalse(splash.isFinishing());
		host.waitSeconds(2);
		assertTrue(splash.isFinishing());
		assertSame(host.game, host.top());
	}
}

package com.android.upay.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.android.upay.view.user.LoginUQActivity;
import com.android.upay.view.user.RecoverPwActivity;
import com.sydenex.tw.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Float window: shown after login and on resume, hidden on pause and logout; its pages and account switch. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

	@Test
	public void floatWindowFollowsTheSessionAndItsSwitchReachesTheGame() throws Exception {
		GameHost host = GameHost.start();
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		host.lua("SDKHelper.login", "{}", "3");
		assertEquals(0, GameHost.windows().size());
		host.tap("uq_btn_play_now");
		host.tap("button1");
		assertTrue(GameHost.windows().get(0) instanceof FloatView);
		FloatView window = (FloatView) GameHost.windows().get(0);
		int left = window.getWmParams().x;
		View button = host.find("FloatButton");
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 200, 0));
		assertNotEquals("dragged sideways", left, window.getWmParams().x);
		host.step("home");
		assertEquals(0, GameHost.windows().size());
		host.step("reopen");
		assertEquals(1, GameHost.windows().size());

		host.tap("FloatButton");
		host.tap("uq_btn_customer_right");
		assertTrue(host.top() instanceof RecoverPwActivity);
		assertEquals(1, host.server.count("customer/customer.html"));
		host.step("back");
		host.tap("FloatButton");
		host.tap("uq_btn_person_right");
		host.step("link method=switchAccount");
		assertTrue(host.top() instanceof LoginUQActivity);
		host.tap("upay_sdk_btn_login_cache");
		assertEquals("logout", host.luaResult(2).getString("action"));
		assertEquals(1, GameHost.windows().size());

		host.lua("SDKHelper.logout", "{}", "4");
		assertEquals(0, GameHost.windows().size());
	}
}

package com.android.upay.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.sydenex.tw.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** Web pages: password recovery from the login screen, the user centre of the SDK. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	@Test
	public void pagesAreLoadedFromTheSettingsWithTheAccount() throws Exception {
		GameHost host = GameHost.start();
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		host.lua("SDKHelper.login", "{}", "3");
		host.tap("upay_sdk_btn_login");
		host.tap("uq_ll_forget_pass_word");
		assertTrue(host.top() instanceof RecoverPwActivity);
		assertEquals("Recover password", ((TextView) host.find("uq_navigation_title")).getText().toString());
		assertEquals("fsn-client", host.server.last("center/findPassword.html").get("clientId"));
		assertEquals("3001", host.server.last("center/findPassword.html").get("appId"));
		host.step("back");
		host.step("back");
		host.tap("uq_btn_play_now");
		host.tap("button1");

		UPayGameSDK.getInstance().openUserCenter(host.game);
		host.settle();
		assertEquals("User Center", ((TextView) host.find("uq_navigation_title")).getText().toString());
		assertEquals("100001", host.server.last("center/userCenter.html").get("userId"));
		assertEquals(host.luaResult(3).getString("token"), host.server.last("center/userCenter.html").get("accessToken"));

		// the page's script reaches the methods the device's WebView exposes to it
		WebView page = (WebView) host.find("WebView");
		Object callback = shadowOf(page).getJavascriptInterface("callback");
		for (Method method : callback.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(JavascriptInterface.class)) {
				method.setAccessible(true);
				method.invoke(callback, "done");
			}
		}
		host.settle();
		assertEquals("javascript:wave()", shadowOf(page).getLastLoadedUrl());
	}
}

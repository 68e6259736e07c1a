package com.android.upay.view.googleplay;

import static org.junit.Assert.assertEquals;

import com.sydenex.tw.GameHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Google Play prices to the game. */
@RunWith(RobolectricTestRunner.class)
public class ProductPriceInforTest {

	@Test
	public void knownProductsAreListedWithTheirPrices() throws Exception {
		GameHost host = GameHost.start();
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		host.step("prices gem_60 gem_none gem_300");
		assertEquals(2, host.prices.size());
		assertEquals("gem_60", new JSONObject(host.prices.get(0)).getString("productId"));
		assertEquals("NT$30.00", new JSONObject(host.prices.get(0)).getString("price"));
		assertEquals("NT$150.00", new JSONObject(host.prices.get(1)).getString("price"));
	}
}

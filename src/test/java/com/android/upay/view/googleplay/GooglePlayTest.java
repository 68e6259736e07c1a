package com.android.upay.view.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.widget.TextView;

import com.android.upay.view.NoLoginActivity;
import com.android.upay.view.googleplay.util.Security;
import com.android.vending.billing.BillingServiceStandIn;
import com.bririrex.fsn.IGameSDK;
import com.sydenex.tw.GameHost;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Pay through Google Play billing: rounding, double-tap guard, cancel, the purchase checks, no order id. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
	private static final String ORDER = "{\"amount\":6.005,\"goodsName\":\"60 gems\",\"productId\":\"gem_60\",\"appName\":\"fsn\","
			+ "\"cpName\":\"Bririrex\",\"markMsg\":\"role-r1\",\"userId\":\"u1\",\"noticeUrl\":\"http://game.example/notify\"}";

	@Test
	public void unpaidPurchaseIsCancelAndAPaidOneStopsAtTheSignatureCheck() throws Exception {
		GameHost host = GameHost.start();
		host.lua("SDKHelper.initSDK", "{}", "1", "2");
		host.lua("SDKHelper.login", "{}", "3");
		host.tap("uq_btn_play_now");
		host.tap("button1");

		host.lua("SDKHelper.pay", ORDER, "4");
		host.lua("SDKHelper.pay", ORDER, "5");
		assertEquals(1, host.server.count("usdk/common/genTransId.json"));
		assertTrue(host.top() instanceof NoLoginActivity);
		assertEquals("6.01", ((TextView) host.find("upay_sdk_tv_currencyAmount")).getText().toString());
		assertEquals("60 gems", ((TextView) host.find("upay_sdk_tv_reason")).getText().toString());
		assertEquals("Bririrex", ((TextView) host.find("upay_sdk_tv_merchant_name")).getText().toString());
		host.tap("upay_sdk_grid_pay_way:0");
		assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
		host.step("back");
		assertEquals(IGameSDK.CODE_CANCEL, host.luaResult(4).getInt("code"));

		host.waitSeconds(2);
		host.lua("SDKHelper.pay", ORDER, "6");
		BillingServiceStandIn.setNextPurchasePaid(true);
		host.tap("upay_sdk_grid_pay_way:0");
		assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
		assertEquals(0, host.server.count("pay/googleReport"));
		host.step("back");
		assertEquals(IGameSDK.CODE_CANCEL, host.luaResult(6).getInt("code"));

		host.waitSeconds(2);
		host.server.noTransId = true;
		host.lua("SDKHelper.pay", ORDER, "7");
		assertEquals(IGameSDK.CODE_FAIL, host.luaResult(7).getInt("code"));
	}

	@Test
	public void developerPayloadMustBeTheOrdersOwn() {
		com.android.upay.bean.UserOrder order = new com.android.upay.bean.UserOrder();
		order.setMarkMsg("T1-role-r1");
		order.setTransId("T2");
		order.setUserId("u1");
		GooglePlayActivity pay = new GooglePlayActivity();
		ReflectionHelpers.setField(pay, "infor", order);
		assertTrue(pay.verifyDeveloperPayload("t1-ROLE-r1_T2_u1"));
		assertFalse(pay.verifyDeveloperPayload("T1-role-r1_T3_u1"));
	}

	@Test
	public void purchaseSignatureIsCheckedAgainstTheKey() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
		String purchase = "{\"orderId\":\"G1\",\"productId\":\"gem_60\"}";
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(purchase.getBytes("UTF-8"));
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		assertTrue(Security.verifyPurchase(publicKey, purchase, signature));
		assertFalse(Security.verifyPurchase(publicKey, purchase.replace("G1", "G2"), signature));
		assertFalse(Security.verifyPurchase("YOUR_GOOGLE_PLAY_PUBLIC_KEY", purchase, signature));
	}
}

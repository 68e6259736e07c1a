/*
 * Stand-in for the device's Google Play in-app billing service (what the Play Store app
 * "com.android.vending" serves for "com.android.vending.billing.InAppBillingService.BIND").
 * Plain and in-process: it knows only the products the host gives it (setProducts/addProduct),
 * holds no purchases at first, and every purchase ends unpaid (the user cancels:
 * RESULT_CANCELED, RESPONSE_CODE 1). Only a test's own setNextPurchasePaid(true) makes the
 * next purchase "paid"; its signature is made with a key pair this stand-in generates itself
 * at random (no key is ever made for the app), so the app's Security.verifyPurchase refuses it.
 * The buy screen is not shown: getBuyIntent returns a PendingIntent for PURCHASE_ACTION, and
 * the host delivers the answer (purchaseResultCode / purchaseResultIntent) to the activity
 * that called startIntentSenderForResult. Each call prints one "BILLING ..." line.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingServiceStandIn extends IInAppBillingService.Stub {

	/** Action of the buy-screen Intent behind BUY_INTENT (package "com.android.vending"). */
	public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";
	private static final String VENDING_PACKAGE = "com.android.vending";
	private static final String INAPP = "inapp";

	/** sku -> {price, title}, in the order given. */
	private static final Map<String, String[]> products = new LinkedHashMap<String, String[]>();
	/** purchaseToken -> owned purchase. */
	private static final Map<String, Owned> owned = new LinkedHashMap<String, Owned>();
	private static Pending pending;
	private static boolean nextPurchasePaid;
	private static KeyPair storeKeys;
	private static int orderCount;

	private static final class Owned {
		String packageName;
		String sku;
		String json;
		String signature;
	}

	private static final class Pending {
		String packageName;
		String sku;
		String payload;
		boolean finished;
		int resultCode;
		Intent data;
	}

	// ---- host / test side ----

	/** Replaces the known products: sku -> price (the title is the sku). */
	public static synchronized void setProducts(Map<String, String> skuToPrice) {
		products.clear();
		for (Map.Entry<String, String> e : skuToPrice.entrySet()) {
			products.put(e.getKey(), new String[] { e.getValue(), e.getKey() });
		}
		log("products " + skuToPrice);
	}

	/** Adds (or replaces) one known product. */
	public static synchronized void addProduct(String sku, String price, String title) {
		products.put(sku, new String[] { price, title });
		log("product " + sku + " price=" + price + " title=" + title);
	}

	/** Test use only: the next purchase (the pending one, if not yet answered) ends paid. */
	public static synchronized void setNextPurchasePaid(boolean paid) {
		nextPurchasePaid = paid;
		log("next purchase paid: " + paid);
	}

	/** Forgets products, purchases, the pending purchase and the paid flag. */
	public static synchronized void reset() {
		products.clear();
		owned.clear();
		pending = null;
		nextPurchasePaid = false;
	}

	/** A copy of the Intent the buy flow started (equal by filter, for ShadowActivity.receiveResult). */
	public static Intent purchaseRequestIntent() {
		return new Intent(PURCHASE_ACTION).setPackage(VENDING_PACKAGE);
	}

	/** Activity result code of the pending purchase: RESULT_CANCELED unless a test set it paid. */
	public static synchronized int purchaseResultCode() {
		finishPending();
		return pending == null ? Activity.RESULT_CANCELED : pending.resultCode;
	}

	/** Result data of the pending purchase: RESPONSE_CODE 1 (user canceled) unless a test set it paid. */
	public static synchronized Intent purchaseResultIntent() {
		finishPending();
		if (pending == null) {
			return new Intent().putExtra("RESPONSE_CODE", 1);
		}
		return new Intent(pending.data);
	}

	private static void finishPending() {
		if (pending == null) {
			log("purchase result asked, but no purchase is pending -> canceled");
			return;
		}
		if (pending.finished) {
			return;
		}
		pending.finished = true;
		Intent data = new Intent();
		if (!nextPurchasePaid) {
			pending.resultCode = Activity.RESULT_CANCELED;
			data.putExtra("RESPONSE_CODE", 1);
			log("purchase " + pending.sku + " -> not paid, user canceled (RESULT_CANCELED, RESPONSE_CODE 1)");
		} else {
			nextPurchasePaid = false;
			Owned purchase = new Owned();
			purchase.packageName = pending.packageName;
			purchase.sku = pending.sku;
			orderCount++;
			String token = "standin-token-" + orderCount + "-" + Long.toHexString(System.nanoTime());
			JSONObject purchaseData = new JSONObject();
			try {
				purchaseData.put("orderId", "GPA.STANDIN-" + orderCount);
				purchaseData.put("packageName", pending.packageName);
				purchaseData.put("productId", pending.sku);
				purchaseData.put("purchaseTime", System.currentTimeMillis());
				purchaseData.put("purchaseState", 0);
				purchaseData.put("developerPayload", pending.payload == null ? "" : pending.payload);
				purchaseData.put("purchaseToken", token);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			purchase.json = purchaseData.toString();
			purchase.signature = sign(purchase.json);
			owned.put(token, purchase);
			pending.resultCode = Activity.RESULT_OK;
			data.putExtra("RESPONSE_CODE", 0);
			data.putExtra("INAPP_PURCHASE_DATA", purchase.json);
			data.putExtra("INAPP_DATA_SIGNATURE", purchase.signature);
			log("purchase " + pending.sku + " -> paid (test), signed with the stand-in's own key: " + purchase.json);
		}
		pending.data = data;
	}

	/** SHA1withRSA, base64, with a key pair generated here at random (never the app's key). */
	private static String sign(String data) {
		try {
			if (storeKeys == null) {
				KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
				gen.initialize(2048);
				storeKeys = gen.generateKeyPair();
			}
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(storeKeys.getPrivate());
			signer.update(data.getBytes("UTF-8"));
			return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void log(String line) {
		System.out.println("BILLING " + line);
	}

	// ---- the service, as the app's IabHelper sees it ----

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		int response = apiVersion >= 3 && INAPP.equals(type) ? 0 : 3;
		log("isBillingSupported(" + apiVersion + ", " + packageName + ", " + type + ") -> " + response);
		return response;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle answer = new Bundle();
		ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (skus == null) {
			answer.putInt("RESPONSE_CODE", 5);
			log("getSkuDetails(" + packageName + ") without ITEM_ID_LIST -> 5");
			return answer;
		}
		ArrayList<String> details = new ArrayList<String>();
		synchronized (BillingServiceStandIn.class) {
			for (String sku : skus) {
				String[] product = products.get(sku);
				if (product == null || !INAPP.equals(type)) {
					continue;
				}
				JSONObject detail = new JSONObject();
				try {
					detail.put("productId", sku);
					detail.put("type", INAPP);
					detail.put("price", product[0]);
					detail.put("title", product[1]);
					detail.put("description", product[1]);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				details.add(detail.toString());
			}
		}
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("DETAILS_LIST", details);
		log("getSkuDetails(" + packageName + ", " + skus + ") -> 0, " + details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle answer = new Bundle();
		int response;
		synchronized (BillingServiceStandIn.class) {
			Application app = ActivityThread.currentApplication();
			if (!INAPP.equals(type) || !products.containsKey(sku)) {
				response = 4;
			} else if (ownedSku(packageName, sku)) {
				response = 7;
			} else if (app == null) {
				response = 6;
			} else {
				response = 0;
				pending = new Pending();
				pending.packageName = packageName;
				pending.sku = sku;
				pending.payload = developerPayload;
				Intent buy = purchaseRequestIntent().putExtra("sku", sku);
				PendingIntent pi = PendingIntent.getActivity(app, 0, buy,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
				answer.putParcelable("BUY_INTENT", pi);
			}
		}
		answer.putInt("RESPONSE_CODE", response);
		log("getBuyIntent(" + packageName + ", " + sku + ", payload=" + developerPayload + ") -> " + response
				+ (response == 0 ? ", buy screen " + PURCHASE_ACTION + " pending" : ""));
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		synchronized (BillingServiceStandIn.class) {
			for (Owned purchase : owned.values()) {
				if (INAPP.equals(type) && purchase.packageName.equals(packageName)) {
					skus.add(purchase.sku);
					data.add(purchase.json);
					signatures.add(purchase.signature);
				}
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		log("getPurchases(" + packageName + ", " + type + ") -> 0, owned " + skus);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		int response;
		synchronized (BillingServiceStandIn.class) {
			Owned purchase = purchaseToken == null ? null : owned.get(purchaseToken);
			if (purchase != null && purchase.packageName.equals(packageName)) {
				owned.remove(purchaseToken);
				response = 0;
			} else {
				response = 8;
			}
		}
		log("consumePurchase(" + packageName + ", " + purchaseToken + ") -> " + response);
		return response;
	}

	private static boolean ownedSku(String packageName, String sku) {
		for (Owned purchase : owned.values()) {
			if (purchase.packageName.equals(packageName) && purchase.sku.equals(sku)) {
				return true;
			}
		}
		return false;
	}
}

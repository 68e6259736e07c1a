package com.android.upay.view.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase: the purchase JSON the billing service returned
 * (INAPP_PURCHASE_DATA) and its signature (INAPP_DATA_SIGNATURE).
 */
public class Purchase {
	private final String mOrderId;
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mToken;
	private final String mOriginalJson;
	private final String mSignature;

	private Purchase(JSONObject o, String json, String signature) {
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("token", o.optString("purchaseToken"));
		mOriginalJson = json;
		mSignature = signature;
	}

	/** Parses the purchase JSON; null when it is not a JSON object. */
	static Purchase parse(String json, String signature) {
		if (json == null) {
			return null;
		}
		try {
			return new Purchase(new JSONObject(json), json, signature);
		} catch (JSONException e) {
			return null;
		}
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}

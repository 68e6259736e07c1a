package com.android.upay.view.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the billing service describes it (an entry of DETAILS_LIST).
 * toString() gives the service's JSON (productId, price, title, ...): this is
 * the string the game receives in its price list.
 */
public class SkuDetails {
	private final String mSku;
	private final String mJson;

	private SkuDetails(String sku, String json) {
		mSku = sku;
		mJson = json;
	}

	/** Parses one DETAILS_LIST entry; null when it is not a JSON object with a productId. */
	static SkuDetails parse(String json) {
		try {
			String sku = new JSONObject(json).optString("productId", "");
			return sku.length() == 0 ? null : new SkuDetails(sku, json);
		} catch (JSONException e) {
			return null;
		}
	}

	String getSku() {
		return mSku;
	}

	@Override
	public String toString() {
		return mJson;
	}
}

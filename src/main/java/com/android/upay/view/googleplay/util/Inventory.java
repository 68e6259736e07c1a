package com.android.upay.view.googleplay.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a queryInventory found: the owned purchases and the product details, by sku.
 */
public class Inventory {
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Inventory() {
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public void removePurchase(String sku) {
		mPurchaseMap.remove(sku);
	}

	public void addPurchase(Purchase p) {
		if (p != null) {
			mPurchaseMap.put(p.getSku(), p);
		}
	}

	void addSkuDetails(SkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}

	List<String> getOwnedSkus() {
		return new ArrayList<String>(mPurchaseMap.keySet());
	}
}

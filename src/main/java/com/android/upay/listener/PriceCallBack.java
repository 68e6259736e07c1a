/*
 * A single callback delivers a list of strings to the implementer.
 */
package com.android.upay.listener;

import java.util.List;

public interface PriceCallBack {
	public void priceCallBack(List<String> list);
}

package com.android.upay.view.googleplay;

import java.io.Serializable;

/**
 * 购买结果 (only a field type of PurchaseDate)
 */
public class PurchaseResult implements Serializable {
	private static final long serialVersionUID = 1L;
}

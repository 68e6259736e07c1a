package com.android.upay.view.googleplay;

import java.io.Serializable;

/**
 * 购买状态 (only a field type of PurchaseDate)
 */
public class PurchaseStatus implements Serializable {
	private static final long serialVersionUID = 1L;
}

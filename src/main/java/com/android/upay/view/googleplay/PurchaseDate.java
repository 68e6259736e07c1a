/*
 * Holds the signature, result and status of one purchase, with plain getters and setters and no
 * other logic.
 */
package com.android.upay.view.googleplay;

/**
 * 购买数据封装类
 */
public class PurchaseDate {
	private String signature;
	private PurchaseResult purchaseResult;
	private PurchaseStatus purchaseStatus;

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public PurchaseResult getPurchaseResult() {
		return purchaseResult;
	}

	public void setPurchaseResult(PurchaseResult purchaseResult) {
		this.purchaseResult = purchaseResult;
	}

	public PurchaseStatus getPurchaseStatus() {
		return purchaseStatus;
	}

	public void setPurchaseStatus(PurchaseStatus purchaseStatus) {
		this.purchaseStatus = purchaseStatus;
	}

}

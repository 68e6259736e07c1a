package com.android.upay.bean;

import java.io.Serializable;

/**
 * 用户订单信息：用户可更改的支付信息等
 */
public class UserOrder extends PayOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 商户的本地货币ID，商户自已定义的 */
	private String localCurrency;
	/** 商户的本地货币数量 */
	private String localAmount;
	/** 虚拟币 */
	private String virtualCurrency;
	private String RSA_PRIVATE;
	private String RSA_UPAY_PUBLIC;

	public String getLocalCurrency() {
		return localCurrency;
	}

	public void setLocalCurrency(String localCurrency) {
		this.localCurrency = localCurrency;
	}

	public String getLocalAmount() {
		return localAmount;
	}

	public void setLocalAmount(String localAmount) {
		this.localAmount = localAmount;
	}

	public String getVirtualCurrency() {
		return virtualCurrency;
	}

	public void setVirtualCurrency(String virtualCurrency) {
		this.virtualCurrency = virtualCurrency;
	}

	public String getRSA_PRIVATE() {
		return RSA_PRIVATE;
	}

	public void setRSA_PRIVATE(String rSA_PRIVATE) {
		RSA_PRIVATE = rSA_PRIVATE;
	}

	public String getRSA_UPAY_PUBLIC() {
		return RSA_UPAY_PUBLIC;
	}

	public void setRSA_UPAY_PUBLIC(String rSA_UPAY_PUBLIC) {
		RSA_UPAY_PUBLIC = rSA_UPAY_PUBLIC;
	}

}

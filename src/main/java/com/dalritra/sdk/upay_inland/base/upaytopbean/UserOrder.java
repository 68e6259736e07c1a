/*
 * Adds two RSA key strings and a virtual-currency string to Payment through plain getter and
 * setter pairs with no checks, and is Serializable so that an order can be sent as an object.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

import com.dalritra.sdk.upay_inland.base.commonbean.Payment;

import java.io.Serializable;

/**
 * 
 * 功能描述：
 *	用户订单，在Payment基础上增加RSA密钥与虚拟货币字段，并实现了序列化类Serializable
 *
 */
public class UserOrder extends Payment implements Serializable{
	/**
	 * Fixed id; streams written before a field change still deserialize while it stays 1.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Not transient, so both keys are written into any serialized form of the order.
	 */
	private String RSA_PRIVATE;
    private String RSA_UPAY_PUBLIC;
    private String virtualCurrency;
    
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

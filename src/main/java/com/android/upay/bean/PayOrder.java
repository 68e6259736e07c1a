package com.android.upay.bean;

import java.io.Serializable;

/**
 * 支付订单的基本信息
 */
public class PayOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String transId;
	private String goodsName;
	private String cpId;
	private String appId;
	private String appName;
	private String cpName;
	private String markMsg;
	private String noticeUrl;
	private double amount;
	private String currency;
	private String pubChannel;
	private String userId;
	private String serverId;
	private String productId;
	private String productDesc;
	private String channelId;
	private String channelTransId;

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getCpId() {
		return cpId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getMarkMsg() {
		return markMsg;
	}

	public void setMarkMsg(String markMsg) {
		this.markMsg = markMsg;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getPubChannel() {
		return pubChannel;
	}

	public void setPubChannel(String pubChannel) {
		this.pubChannel = pubChannel;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setChannelTransId(String channelTransId) {
		this.channelTransId = channelTransId;
	}
}

package com.dalritra.sdk.upay_inland.base.commonbean;

import java.io.Serializable;

/**
 * 订单的基本信息，字段名即上报到服务器的JSON键
 */
public class Payment implements Serializable {
	private static final long serialVersionUID = 1L;
	private double amount;
	private String transId;
	private String channelTransId;
	private String goodsName;
	private String cpId;
	private String appId;
	private String appName;
	private String cpName;
	private String userId;
	private String markMsg;
	private String currency;
	private String noticeUrl;
	private String pubChannel;
	private String channelId;
	private String serverId;
	private String deviceId;
	private String productId;
	private String priceDesc;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getChannelTransId() {
		return channelTransId;
	}

	public void setChannelTransId(String channelTransId) {
		this.channelTransId = channelTransId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getCpId() {
		return cpId;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getCpName() {
		return cpName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMarkMsg() {
		return markMsg;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public String getPubChannel() {
		return pubChannel;
	}

	public void setPubChannel(String pubChannel) {
		this.pubChannel = pubChannel;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getProductId() {
		return productId;
	}

	public String getPriceDesc() {
		return priceDesc;
	}
}

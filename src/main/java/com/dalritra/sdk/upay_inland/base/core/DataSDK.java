package com.dalritra.sdk.upay_inland.base.core;

/**
 * 统计事件数据，字段名即上报的JSON键
 */
public class DataSDK {
	private String imei;
	private String imsi;
	private String deviceId;
	private String resolution;
	private String os;
	private String osVersion;
	private String model;
	private String token;
	private String ip;
	private String mac;
	private String appId;
	private String cpId;
	private String userId;
	private String channelId;
	private String eventId;
	private String num;
	private String dataTime;
	private String androidId;
	private String serverId;
	private String transId;
	private String goodsName;

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getDataTime() {
		return dataTime;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
}

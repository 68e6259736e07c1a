package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * 游戏角色与区服信息
 */
public class ChannelBean {
	private String roleId;
	private String zoneId;
	private String zoneName;

	public String getZoneId() {
		return zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}
}

package com.android.upay.bean;

/**
 * 游戏角色与区服信息，与USDK的ChannelBean字段相同
 */
public class ChannelBean {
	private String roleId;
	private String zoneId;
	private String zoneName;

	public String getRoleId() {
		return roleId;
	}
}

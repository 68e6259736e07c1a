package com.dalritra.sdk.upay_inland.base.core.channel;

/**
 * 类说名：渠道版本控制
 * 
 */

public class VersionController {

	// 渠道版本版本号
	private static final String versionName = "2.0.1";

	// 渠道dex名称
	private static final String name = "plugin.dex";

}

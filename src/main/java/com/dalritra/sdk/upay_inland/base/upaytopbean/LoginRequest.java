package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * 绑定登录请求参数：第三方账号信息
 */
public class LoginRequest {
	private String clientId;
	private String clientSecret;
	private String serviceName;
	private String thirdUserId;
	private String thirdAccessToken;
	private String thirdName;

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setThirdUserId(String thirdUserId) {
		this.thirdUserId = thirdUserId;
	}

	public void setThirdAccessToken(String thirdAccessToken) {
		this.thirdAccessToken = thirdAccessToken;
	}

	public void setThirdName(String thirdName) {
		this.thirdName = thirdName;
	}
}

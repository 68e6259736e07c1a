package com.android.upay.bean;

import com.android.upay.util.Constants;

import java.util.HashMap;

/**
 * 绑定登录、游客绑定第三方账号的请求参数，与USDK的LoginRequest字段相同
 */
public class LoginRequest {
	private String clientId;
	private String clientSecret;
	private String serviceName;
	private String thirdUserId;
	private String thirdAccessToken;
	private String thirdName;

	public HashMap<String, String> toParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clientId", clientId);
		params.put("clientSecret", clientSecret);
		params.put(Constants.HTTP_SERVICENAME, serviceName);
		params.put("thirdUserId", thirdUserId);
		params.put("thirdAccessToken", thirdAccessToken);
		params.put(Constants.HTTP_THIRDNAME, thirdName);
		return params;
	}
}

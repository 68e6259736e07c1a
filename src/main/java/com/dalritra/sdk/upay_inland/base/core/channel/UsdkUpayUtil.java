package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.Context;

import com.android.upay.bean.LoginRequest;
import com.google.gson.Gson;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;

/**
 * USDK的请求参数转换为支付库的请求参数
 */
public class UsdkUpayUtil {

	public static LoginRequest getRequestParams(Context context,
			com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest loginRequest) {
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(loginRequest), LoginRequest.class);
	}

	/** 游客绑定Google账号 */
	public static LoginRequest getRequestParamsForVistorBind2GP(Context context,
			com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest loginRequest) {
		loginRequest.setClientId((String) UPayGameChannelHelper.getMetaDataValue(context, "clientId"));
		loginRequest.setClientSecret((String) UPayGameChannelHelper.getMetaDataValue(context, "clientSecret"));
		loginRequest.setServiceName("Google");
		return getRequestParams(context, loginRequest);
	}
}

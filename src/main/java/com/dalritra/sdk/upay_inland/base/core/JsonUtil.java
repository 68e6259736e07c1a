package com.dalritra.sdk.upay_inland.base.core;

import com.google.gson.Gson;

public class JsonUtil {

	/** 按声明的类型序列化，只输出该类型的字段 */
	public static String toJson(Object object, Class<?> type) {
		return new Gson().toJson(object, type);
	}
}

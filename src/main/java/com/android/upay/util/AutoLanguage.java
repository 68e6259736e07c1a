package com.android.upay.util;

import android.content.Context;

import java.util.Locale;

/**
 * 设备当前语言，传给用户中心页面
 */
public class AutoLanguage {
	private static AutoLanguage autoLanguage;
	private Context context;

	private AutoLanguage(Context context) {
		this.context = context.getApplicationContext();
	}

	public static AutoLanguage getInstance(Context context) {
		if (autoLanguage == null) {
			autoLanguage = new AutoLanguage(context);
		}
		return autoLanguage;
	}

	public String getLanguage() {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage() + "-" + locale.getCountry();
	}
}

package com.android.upay.util;

import com.android.upay.statistics.DataStatics;

/**
 * RSA签名与加密，使用DataStatics中的实现
 */
public class RSASignatureManager {

	public static String sign(String content, String privateKey) {
		return DataStatics.statics.sign(content, privateKey);
	}

	public static String encrypt(byte[] data, String publicKey) {
		return DataStatics.statics.encrypt(data, publicKey);
	}
}

package com.android.upay.view.googleplay.util;

import android.text.TextUtils;
import android.util.Base64;

import com.android.upay.util.Logger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature: SHA1withRSA over the purchase JSON, with the
 * app's Google Play licence key (base64 of an X.509 RSA public key).
 */
public class Security {
	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	/**
	 * @return true only when signature is a valid signature of signedData made
	 *         with the private half of base64PublicKey; false on empty input or any error
	 */
	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			Logger.d("Security: purchase verification failed: missing key, data or signature");
			return false;
		}
		try {
			byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
					.generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			boolean ok = sig.verify(Base64.decode(signature, Base64.DEFAULT));
			if (!ok) {
				Logger.d("Security: signature does not match the data");
			}
			return ok;
		} catch (Exception e) {
			Logger.d("Security: purchase verification failed: " + e);
			return false;
		}
	}
}

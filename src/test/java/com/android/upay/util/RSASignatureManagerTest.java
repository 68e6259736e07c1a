package com.android.upay.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.upay.statistics.DataStatics;
import com.sydenex.tw.GameHost;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order signature and encryption that pay reports rest on. */
@RunWith(RobolectricTestRunner.class)
public class RSASignatureManagerTest {

	private static byte[] urlSafe(String data) {
		return Base64.decode(data.replace('-', '+').replace('_', '/'), Base64.NO_WRAP);
	}

	@Test
	public void signsAndEncryptsSoThatTheServerCanCheckAndRead() throws Exception {
		GameHost.start();
		DataStatics.getInstance(RuntimeEnvironment.getApplication());
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		String privateKey = Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP);
		String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
		String content = "transId=T1&goodsName=gem&amount=6.01";

		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(keys.getPublic());
		verifier.update(content.getBytes("utf-8"));
		assertTrue(verifier.verify(urlSafe(RSASignatureManager.sign(content, privateKey))));

		byte[] order = new byte[300];
		for (int i = 0; i < order.length; i++) {
			order[i] = (byte) i;
		}
		byte[] encrypted = urlSafe(RSASignatureManager.encrypt(order, publicKey));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		for (int offset = 0; offset < encrypted.length; offset += 256) {
			plain.write(cipher.doFinal(encrypted, offset, 256));
		}
		assertArrayEquals(order, plain.toByteArray());
	}
}

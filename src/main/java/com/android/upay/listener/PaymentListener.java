/*
 * Payment outcome: success carries a Bundle, and an error carries a code, a message and JSON text.
 */
package com.android.upay.listener;

import android.os.Bundle;

/**
 * 计费回调
 */
public interface PaymentListener {
	public void paySucess(Bundle bundle);

	public void payError(int code, String message, String jsonData);
}

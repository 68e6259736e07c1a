package com.android.upay.view;

import android.app.Activity;
import android.view.View;

import com.android.upay.interfaceUpay.CallbackCp;

/**
 * 支付页面的父类：返回商户即用户取消支付
 */
public class ParentActivity extends Activity {

	public void back(View view) {
		CallbackCp.callBackError(-1, null, null);
		finish();
	}

	@Override
	public void onBackPressed() {
		back(null);
	}
}

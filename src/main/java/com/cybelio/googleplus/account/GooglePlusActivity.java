package com.cybelio.googleplus.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.upay.util.Logger;

/**
 * @title:控制Google+登录的Activity
 * @description:com.cybelio.googleplus.account.GooglePlusActivity.java
 */
public class GooglePlusActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String clientId = this.getIntent().getExtras().getString("clientId");
		String clientSecret = this.getIntent().getExtras().getString("clientSecret");
		String type = this.getIntent().getExtras().getString("LoginType");
		Logger.d("GooglePlusActivity####操作类型： " + type);
		GooglePlusAccount.getInstance().initParmeter(clientId, clientSecret, this, type);
		if ("login".equalsIgnoreCase(type)) {
			GooglePlusAccount.getInstance().login(this);
		} else {
			GooglePlusAccount.getInstance().onCreate(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GooglePlusAccount.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GooglePlusAccount.getInstance().onStop(this);
	}

	/**
	 * 回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GooglePlusAccount.getInstance().onActivityResult(requestCode, resultCode, data, this);
	}
}

/*
 * Hosts a Facebook login or logout. It reads the client id, the secret and the operation type from
 * its launch extras, hands itself to the shared account object, and forwards activity results back
 * to that object.
 */
package com.cybelio.facebook.accont;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.upay.util.Logger;

/**
 * @title:控制faceBook登录的Activity
 * @description:com.cybelio.facebook.accont.ControlActivity.java
 */
public class ControlActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("ControlActivity####onCreate");
		String clientId = this.getIntent().getExtras().getString("clientId");
		String clientSecret = this.getIntent().getExtras().getString("clientSecret");
		String loginType = this.getIntent().getExtras().getString("LoginType");
		Logger.d("ControlActivity####操作类型： "+loginType);
		// Matching ignores case; any other type, or a missing one, starts neither operation.
		if("login".equalsIgnoreCase(loginType)){
			FaceBookAccont.getInstance(clientId,clientSecret).Login(this);
		}else if("logout".equalsIgnoreCase(loginType)){
			FaceBookAccont.getInstance(clientId,clientSecret).Logout(this);
		}
	}

	/**
	 * 回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Uses the no-argument accessor, relying on the credentials and the activity already
		// stored by the earlier Login call.
		FaceBookAccont.getInstance().onActivityResult(requestCode,resultCode,data);
	}

}

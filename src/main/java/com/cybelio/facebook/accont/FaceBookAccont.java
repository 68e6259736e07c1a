/*
 * Runs a Facebook sign-in and reports the outcome to the game through static callbacks. Login
 * opens the active session, the status callback requests the signed-in user's profile, and the
 * profile callback passes the token, user id and name to a background task that associates them
 * with a server account using the stored client id and secret. The server's token and user id
 * become a success bundle; failures give error codes 100, 102 or 301. Each branch that reports to
 * the game, and Logout, ends in closeFB, which dismisses the dialog and finishes the hosting
 * activity kept in a shared field.
 */
package com.cybelio.facebook.accont;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.ThirdLoginToolsUtil;
import com.android.upay.util.UQUtils;
import com.android.upay.widget.UPayProgressDialog;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

/**
 * @title:获取facebook账号,并上报服务器,使用SDK返回的userID替换原facebookID返回游戏
 * @description:com.cybelio.facebook.accont.FaceBookAccont.java
 */
public class FaceBookAccont {

	/**
	 * These are static, so each two-argument getInstance call overwrites them for the single
	 * shared instance; the report task reads them when it runs.
	 */
	private static  String clientId;
	private static  String clientSecret;
	/**
	 * Created eagerly at class load, so both accessors return this same object.
	 */
	private static FaceBookAccont instance = new FaceBookAccont();
	/**
	 * Holds the result code of the last forwarded activity result and stays -1 until one arrives;
	 * the status callback treats 0 (Activity.RESULT_CANCELED) as a user cancel.
	 */
	private int lastResultCode = -1;
	/**
	 * Hosting activity for the current operation; Login or Logout sets it, and closeFB finishes it
	 * and clears it.
	 */
	private  Activity activity;
	UPayProgressDialog showUpayDialog;

	private FaceBookAccont() {}

	public static FaceBookAccont getInstance() {
		if (instance == null) {
			instance = new FaceBookAccont();
		}
		return instance;
	}
	
	public static FaceBookAccont getInstance(String clientId,String clientSecret) {
		FaceBookAccont.clientId = clientId;
		FaceBookAccont.clientSecret = clientSecret;
		if (instance == null) {
			instance = new FaceBookAccont();
		}
		return instance;
	}
	
	
	public void Logout(Activity context) {
		this.activity = context;
		Session mySession = Session.getActiveSession();
		if (mySession != null) {
			// Clears the cached token information as well as closing, so that token is not reused
			// on the next open.
			mySession.closeAndClearTokenInformation();
		}
		closeFB();
	}


	public void Login(Activity activity) {
		
		this.activity = activity;
		try {
			Logger.d("FaceBookAccont####Login");
			// Passing true lets the SDK show its login UI; the outcome arrives later through
			// statusCallback, not from this call.
			Session.openActiveSession(activity, true, statusCallback);
		} catch (Exception e) {
			Logger.d("facebook error: "+e.getMessage());
			CallbackCpUser.callBackError(301,"login fail");
			closeFB();
			
		}
	}

	/*关闭加载框，销毁activity*/
	private void closeFB() {
		if(showUpayDialog != null){
			showUpayDialog.dismiss();
			showUpayDialog = null;
		}
		// Finishing the host returns control to the caller; the field is nulled so the finished
		// activity is not held.
		activity.finish();
		activity =  null;
	}

	Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			Logger.d("facebookaccont####mystatusCall####session.isOpened():"+session.isOpened());
			if (session.isOpened()) {
				Request.newMeRequest(session, userCallback).executeAsync();
				Logger.d("facebookaccont####mystatusCall");
			} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
				if (exception != null) {
					// Tells cancel from failure by the last forwarded result code: 0 gives error
					// 100, and anything else, including -1 when no result came, gives 301.
					if (lastResultCode == 0) {
						Logger.d("facebookaccont####mystatusCall####结果取消");
						CallbackCpUser.callBackError(100,"user cancel");
					} else {
						Logger.d("facebookaccont####mystatusCall####结果失败");
						CallbackCpUser.callBackError(301,"login fail");
					}
					closeFB();
				}
			}
		}
	};



	Request.GraphUserCallback userCallback = new Request.GraphUserCallback() {
		@Override
		public void onCompleted(GraphUser user, Response response) {
			if (user != null) {
				// The token comes from the session attached to the finished request, not from a
				// fresh lookup of the active session.
				Session session = response.getRequest().getSession();
				if (session != null) {
					String token = session.getAccessToken();
					String userId = user.getId();
					Logger.d("facebookaccont####开始上报####toker:"+token+"####userId:"+userId+" user.tojsonString: "+user.getInnerJSONObject().toString());
					
					// Argument order must match the casts in doInBackground: token, user id,
					// source type, context, display name.
					new TaskReportFb().execute(token,userId, "Facebook",activity,user.getName());

				} else {
					String error = CusRes.getIns().getResString("uq_txt_server_error_tip");
					CallbackCpUser.callBackError(102,error);
					closeFB();
				}
			} else {
				// With no user, the response error is only logged; the game gets the generic
				// resource text with code 102.
				if (response != null) {
					Logger.d("faceBook login error : " + response.getError().getErrorMessage());
				}
				String error = CusRes.getIns().getResString("uq_txt_server_error_tip");
				CallbackCpUser.callBackError(102,error);
				closeFB();
			}
		}
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Recorded before forwarding so the status callback, which reads it to tell cancel from
		// failure, sees this result.
		lastResultCode = resultCode;
		if (instance != null) {
			Session mySession = Session.getActiveSession();
			if (mySession != null) {
				// Completes the pending authorization using the activity that Login stored.
				mySession.onActivityResult(activity,requestCode, resultCode, data);
			}
		}
	}


	/**
	 * Does the server association off the main thread, while onPreExecute and onPostExecute run on
	 * the main thread to show the dialog and deliver the final callback.
	 */
	class TaskReportFb extends  AsyncTask<Object, Void, Bundle>{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			showUpayDialog = UQUtils.showUpayDialog(new UPayProgressDialog(activity));
		}

		@Override
		protected Bundle doInBackground(Object... params) 
		{
			if(params == null){
				return null;
			}
			String tokenRecord = (String)params[0];
			String userIdRecord = (String)params[1];
			String fromTypeRecord =(String)params[2];
			Context cxtRecord = (Context) params[3];
			String usernameRecord = (String)params[4];
			String[] result = ThirdLoginToolsUtil.associateThirdUser(tokenRecord, userIdRecord, fromTypeRecord, cxtRecord,clientId,clientSecret,usernameRecord);
			Logger.d("facebookaccont####TaskReportFb####doInBackground####result:"+result);
			// A null or empty association result means failure and yields a null bundle.
			if(result != null && result.length != 0){
			    userIdRecord = (String)params[1];
				String token = result[0];
				String userId = result[1];
				// The bundle carries the server's token and user id plus the original Facebook id;
				// the constant 2 is passed as given.
				return UQUtils.getSuccessBundle(token,userId,userIdRecord,2);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bundle result) 
		{
			Logger.d("facebookaccont####TaskReportFb####result:"+result);
			super.onPostExecute(result);
			if(result != null){
				CallbackCpUser.callBackSuccess(result);
			}else{
				String error = CusRes.getIns().getResString("uq_txt_server_error_tip");
				CallbackCpUser.callBackError(102,error);
			}
			// Runs after either outcome so the dialog is dismissed and the host activity finished.
			closeFB();
		}
		
	}

}

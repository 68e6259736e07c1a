/*
 * Drives a Google+ sign-in, sign-out or access revocation through one shared PlusClient, with
 * actionType choosing which of the three runs once the client connects. A host activity calls
 * initParmeter, then login or onCreate to build the client, and forwards its onStart, onStop and
 * onActivityResult; onStart starts the connection. On connection, cancelConnected routes logout
 * and revoke; otherwise the account name and person id go to TaskToken, which fetches an OAuth
 * token off the main thread and reports the associated user through CallbackCpUser. Connection
 * failures store the ConnectionResult and loop back through loginByGoogle for user resolution, and
 * most end paths call closeActivity to drop the progress dialog and finish the activity.
 */
package com.cybelio.googleplus.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.upay.db.DbTool;
import com.android.upay.db.UserData;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.util.CacheZone;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.ThirdLoginToolsUtil;
import com.android.upay.util.UQUtils;
import com.android.upay.widget.UPayProgressDialog;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;

import java.io.IOException;

/**
 * @ClassName: GooglePlusAccount 
 * @Description: Google账号类
 */
public class GooglePlusAccount {
	
	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
    /**
     * Request codes compared in onActivityResult: an OK result for either code reconnects the
     * client, while only a cancelled sign-in (1) reports a user cancel.
     */
    private static final int REQUEST_CODE_SIGN_IN = 1;//登录请求码
    private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
    private String clientId;
    private String clientSecret;
    private String actionType = "login";//默认值
    private String extra;
    
    /**
     * Shared instance, so the client, activity, dialog and retry counter persist between calls
     * from different screens.
     */
    public static GooglePlusAccount account;
    private Activity loginActivity;//登录的activity
	private PlusClient mPlusClient;//客户端实例
	private ProgressDialog proDialog;//等待进度条
	
	/**
	 * Counts reconnect attempts in the revoke flow and is reset to 0 once it gives up.
	 */
	private int connectTime = 0;//重新连接的次数
    
    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static GooglePlusAccount getInstance() {
    	if (account == null) {
    		account = new GooglePlusAccount();
    	}
    	return account;
    }
    
    /**
     * @Title: initParmeter
     * @Description: 初始化参数
     * @param appId 应用ID
     * @param privateKey 客户端密钥
     * @return void
     * @throws
     */  
    public void initParmeter(String appId, String privateKey, Activity activity, String actionType) {
    	// The id and key are read later by TaskToken for associateThirdUser; actionType is matched
    	// against "login", "logout" and "RevokeAccess" by the connection callbacks.
    	clientId = appId;
    	clientSecret = privateKey;
    	this.loginActivity = activity;
    	this.actionType = actionType;
    }
    
    /**
     * @Title: login
     * @Description: Google登录
     * @param @param activity 
     * @return void
     * @throws
     */
    public void login(Activity activity) {
    	loginActivity = activity;
    	// onCreate shows the dialog again unless logging out, but showProDialog dismisses any
    	// earlier one first, so only one stays visible.
    	showProDialog(activity);
    	onCreate(activity);
    }
    
    /**
     * 
     * @Title: cancelPorDialog
     * @Description: 取消加载对话框
     * @return void
     * @throws
     */
    public void cancelPorDialog() {
		// 隐藏对话框
		if (proDialog != null && proDialog.isShowing())  {
			 // Cleared so later calls see no dialog and skip the dismiss.
			 proDialog.dismiss();
			 proDialog = null;
		}
	}
    
    /**
     * @Title: showProDialog
     * @Description: 显示等待进度框
     * @param activity 所在的activity
     * @return void
     * @throws
     */
    public void showProDialog(Activity activity) {
    	// Dismissing first keeps a replaced dialog from staying on screen with no reference left
    	// to close it.
    	cancelPorDialog();
    	proDialog = UQUtils.showUpayDialog(new UPayProgressDialog(activity));
    }
    
    /**
     * @Title: loginByGoogle
     * @Description: 登录
     * @param @param activity 
     * @return void
     * @throws
     */
    public void loginByGoogle(Activity activity) {
    	// Without usable Play services the user is sent to showDialog; otherwise a stored failure
    	// is resolved with REQUEST_CODE_SIGN_IN, and its outcome comes back through
    	// onActivityResult.
    	int available = GooglePlayServicesUtil
    			.isGooglePlayServicesAvailable(activity);
		if (available != ConnectionResult.SUCCESS) {
			showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES, activity);
		} else {
			try {
				Logger.d("loginByGoogle: " + mConnectionResult);
				if (mConnectionResult != null) {
					mConnectionResult.startResolutionForResult(activity, REQUEST_CODE_SIGN_IN);
				}else {
					// With no stored failure the client reconnects and error 102 with the timeout
					// text is reported at once.
					mPlusClient.connect();
					String errorInfor = CusRes.getIns().getResString("upay_sdk_txt_timeout");
					CallbackCpUser.callBackError(102, errorInfor);
				}
			} catch (IntentSender.SendIntentException e) {
				// If the resolution intent cannot be sent, the client reconnects, 301 is reported
				// and the activity closes.
				mPlusClient.connect();
				CallbackCpUser.callBackError(301, "login fail");
				closeActivity();
			}
		}
    }
    
	/* 
	 * Title: onCreate
	 * Description: 创建Google客户端
	 * @param activity 
	 */  
	public void onCreate(Activity activity) {
		// Progress is shown for login and revoke but not for logout.
		if (!"logout".equalsIgnoreCase(actionType)) {
			showProDialog(activity);
		}
		// The client is built once per instance, so later calls reuse it even with another
		// activity; its callbacks receive every connection outcome, and its actions and scope
		// match those TaskToken requests.
		if (mPlusClient == null) {
			mPlusClient = new PlusClient.Builder(activity, connectionCallbacks, googleFailedListener)
			.setActions("http://schemas.google.com/AddActivity", "http://schemas.google.com/BuyActivity")
			.setScopes("https://www.googleapis.com/auth/plus.login").build();
		}
	}
	
	/**
	 * PlusClient连接回调
	 */
	GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks = new GooglePlayServicesClient.ConnectionCallbacks() {
		
		@Override
		public void onConnected(Bundle connectionHint) {
			// 连接成功
			Logger.d("onConnected: google 已连接");
			// For logout or revoke, cancelConnected performs that action and returns true, so no
			// profile or token is fetched.
			if (cancelConnected()) {
				return;
			}
			// 获取用户资料
			Person myPerson = mPlusClient.getCurrentPerson();
			String accountName = mPlusClient.getAccountName();
			if (myPerson != null) {
				Logger.d("Display Name: " + myPerson.getDisplayName() + " " + myPerson.getId() +
				" accountName: " + accountName);
				//执行登录逻辑
				if (CallbackCpUser.getCallback() != null && loginActivity != null) {
					new TaskToken().execute(accountName, myPerson.getId());
				}
			}else {
				CallbackCpUser.callBackError(301, "login fail");
				closeActivity();
			}					
		}

		@Override
		public void onDisconnected() {
			// 连接被断开
			mPlusClient.connect();
			Logger.d("onDisconnected: 断开连接");
			// Login reports 301, revoke shows a failure note, logout reports nothing; all three
			// close the activity.
			if ("login".equals(actionType)) {
				CallbackCpUser.callBackError(301, "login fail");
			}else if("RevokeAccess".equalsIgnoreCase(actionType)){
				String msg = CusRes.getInstance(loginActivity).getResString("uq_txt_google_revoke_faile");
				UQUtils.showNote(loginActivity, msg);
			}			
			closeActivity();
		}
	};	
    private ConnectionResult mConnectionResult;
    
    /**
     * 谷歌连接失败回调
     */
	GooglePlayServicesClient.OnConnectionFailedListener googleFailedListener  = new GooglePlayServicesClient.OnConnectionFailedListener() {
		
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			// 连接失败
			Logger.d("onConnectionFailed: 连接失败");
			// Kept so loginByGoogle can start this result's resolution.
			mConnectionResult = connectionResult;
			if ("login".equalsIgnoreCase(actionType)) {
				loginByGoogle(loginActivity);
			}
			
			// connectTime passes for 0 through 3, so revoke reconnects up to four times; the next
			// failure shows the note, resets the counter and closes.
			if ("RevokeAccess".equalsIgnoreCase(actionType) && connectTime <= 3) {
				// 取消授权
				mPlusClient.connect();
				connectTime++;
			}else if("RevokeAccess".equalsIgnoreCase(actionType)){
				connectTime = 0;
				String msg = CusRes.getInstance(loginActivity).getResString("uq_txt_google_revoke_faile");
				UQUtils.showNote(loginActivity, msg);
				closeActivity();
			}
		}
	};
	
	/**
	 * @ClassName: TaskToken 
	 * @Description: 查询令牌信息
	 */
	class TaskToken extends AsyncTask<String, Void, Bundle> {
		 
		@Override
		protected Bundle doInBackground(String... params) {
			// params is expected as [accountName, userId], the order onConnected passes.
			String accountName = "";
			String scope = "https://www.googleapis.com/auth/plus.login";
			String userId = "";
			if (params != null) {
				accountName = params[0];
				userId = params[1];
			}
			// GoogleAuthUtil.getToken blocks, which is why it runs in doInBackground rather than
			// on the main thread.
			String token = getToken(loginActivity, accountName, scope);
			if (TextUtils.isEmpty(token)) {
				// 没有取得令牌，不上报空令牌
				return null;
			}
			// Elements 0 and 1 of the result feed the success bundle with userId and type 2; null
			// or an empty array returns null, which onPostExecute reports as error 102.
			String[] reportResult = ThirdLoginToolsUtil.associateThirdUser(token, userId,
					"Google", loginActivity, clientId, clientSecret, accountName);
			if (reportResult == null || reportResult.length == 0) {
				return null;
			}
			return UQUtils.getSuccessBundle(reportResult[0],
					reportResult[1], userId, 2);
		}
		@Override
		protected void onPostExecute(Bundle result) {
			super.onPostExecute(result);
			// Runs on the main thread, so the dialog and callbacks are touched safely from here.
			cancelPorDialog();//取消加载的对话框
			if (result != null) {
				CallbackCpUser.callBackSuccess(result);
			}else {
				String error = CusRes.getIns().getResString("uq_txt_server_error_tip");
				CallbackCpUser.callBackError(102,error);
				Logger.d("google login: " + error);
			}
			closeActivity();
		}
		
		public String getToken(Context context, String accountName, String scope) {
			String token = "";
			try {
				Bundle bundle = new Bundle();
				// Space-separated list of the same two actions the client was built with.
				bundle.putString("request_visible_actions", "http://schemas.google.com/AddActivity http://schemas.google.com/BuyActivity");
				token = GoogleAuthUtil.getToken(context, accountName, "oauth2:" + scope, bundle);
			} catch (UserRecoverableAuthException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (GoogleAuthException e) {
				e.printStackTrace();
			}
			return token;
		}
	}
	
	/* 
	 * Title: onStart
	 * Description:开启连接
	 */
	public void onStart(Activity activity) {
		// Connects only a built, unconnected client; the outcome arrives in connectionCallbacks or
		// googleFailedListener.
		if (mPlusClient != null && !mPlusClient.isConnected()) {
			mPlusClient.connect();
		}
		// The revoke flow shows progress again on each start while it waits for the connection.
		if ("RevokeAccess".equalsIgnoreCase(actionType)) {
			showProDialog(activity);
		}
	}
	
	/* 
	 * Title: onStop
	 * Description: 关闭连接 
	 */  
	public void onStop(Activity activity) {
		if (mPlusClient != null) {
			Logger.d("onStop 关闭google 的连接");
			mPlusClient.disconnect();
		}
	}
	
	/**
	 * 断开连接解除权限
	 */
	public void onAccessRevoked() {
		Logger.d("取消授权中..." + mPlusClient.isConnected());
		// Acts only when connected; otherwise nothing is revoked and the activity is not closed
		// here.
		if (mPlusClient.isConnected()) {
			mPlusClient.clearDefaultAccount();
			mPlusClient.revokeAccessAndDisconnect(new PlusClient.OnAccessRevokedListener() {
				@Override
				public void onAccessRevoked(ConnectionResult status) {
					// 已断开连接，授权取消结果在status中
					cancelPorDialog();
					Logger.d("取消授权成功:--->" + status.isSuccess());
					String msg = "";
					if (status.isSuccess()) {
						// On success the local record for the cached user name is deleted before
						// the success note.
						String whereClause = UserData.COL_USERNAME + "=?";
						String[] whereArgs = new String[] { CacheZone.userName };
						DbTool.deleteUserRecoder(loginActivity, whereClause,
								whereArgs);
						msg = CusRes.getInstance(loginActivity).getResString("uq_txt_google_revoke_success");
					}else {
						msg = CusRes.getInstance(loginActivity).getResString("uq_txt_google_revoke_faile");
					}
					UQUtils.showNote(loginActivity.getApplicationContext(), msg);
					// 重新连接
					mPlusClient.connect();
					closeActivity();
				}
			});
		}		
	}
	
	/**
	 * 登出断开连接
	 */
	public void logoutGoogle() {
		// Disconnecting then connecting again resets the session; the activity closes whether or
		// not it was connected.
		if (mPlusClient.isConnected()) {
			mPlusClient.disconnect();
			//重新开启连接
			mPlusClient.connect();
		}
		closeActivity();
	}
	
	/**
	 * 监听返回的回调
	 *
	 *
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
		Logger.d("onActivityResult: requestCode: " + requestCode + "  resultCode: " + resultCode);
		// After the user fixes sign-in or Play services, a new connection is started unless one is
		// already up or pending.
		if ((requestCode == REQUEST_CODE_SIGN_IN || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES)
				&& resultCode == Activity.RESULT_OK) {
			if (!mPlusClient.isConnected() && !mPlusClient.isConnecting()) {
				//重新开启连接
				mPlusClient.connect();
			}
		}
		// Backing out of the sign-in resolution reports code 100 and closes.
		if (requestCode == REQUEST_CODE_SIGN_IN && resultCode == Activity.RESULT_CANCELED) {
			CallbackCpUser.callBackError(100, "user cancel");//回调取消
			closeActivity();
		}
	}
	
	/**
	 * 取消连接
	 * @return 是否取消
	 */
	public boolean cancelConnected() {
		// Returns true when logout or revoke was handled, telling onConnected to stop.
		boolean isCancel = true;
		if ("logout".equalsIgnoreCase(actionType)) {
			//登出之后
			logoutGoogle();
		}else if("RevokeAccess".equalsIgnoreCase(actionType)){
			//查询账号, 取消授权
			onAccessRevoked();
		}else {
			isCancel = false;
		}
		return isCancel;
	}
	
	/**
	 * @Title: closeActivity
	 * @Description: 关闭activity
	 * @return void  
	 * @throws
	 */
	public void closeActivity() {	
		// 隐藏对话框
		cancelPorDialog();
		Logger.d("关闭activity01");
		// Finishes only once; clearing loginActivity makes later calls skip this.
		if (loginActivity != null && !loginActivity.isFinishing()) {
			Logger.d("关闭activity02");
			loginActivity.finish();
			loginActivity = null;
		}
	}
	
	// showDialog shows an error dialog asking the user to fix Google Play services,
	// or a plain message when the error cannot be resolved by the user.
	public void showDialog(int what, final Activity activity) {
	    // If services became available, login continues; a user-fixable error shows the service
	    // dialog, whose dismissal closes the activity.
	    int available = GooglePlayServicesUtil
	            .isGooglePlayServicesAvailable(activity);
	    if (available == ConnectionResult.SUCCESS) {
	    	loginByGoogle(activity);
	    }else if (GooglePlayServicesUtil.isUserRecoverableError(available)) {
	        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(available,
	                activity, REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
	        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	            @Override
	            public void onDismiss(DialogInterface dialogInterface) {
	                //关闭activity
	            	closeActivity();
	            }
	        });	        
	        dialog.show();
	    }else {
	    	// Unfixable error: a non-cancelable alert whose confirm button reports 100 with an
	    	// empty message and closes.
	    	String msg = CusRes.getInstance(activity).getResString("uq_txt_google_error");
	    	String confirm = CusRes.getInstance(activity).getResString("upay_sdk_txt_confirm");
	    	new AlertDialog.Builder(activity).setMessage(msg)
            .setCancelable(false).setPositiveButton(confirm, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CallbackCpUser.callBackError(100, "");
						closeActivity();					
					}
				}).create().show();
	    }
	}
	
}

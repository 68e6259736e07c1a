/*
 * Runs the account registration screen: the user fills in username, email, password and its
 * repeat, and accepts the terms; the register button turns on only while all four text fields are
 * non-empty. A click on it checks the inputs locally and then starts TaskRegister, which posts the
 * form to the registration URL in the background along with clientId and clientSecret from the
 * launching intent, app info and the device id. The server's status code decides the outcome. On
 * success the user is stored through DbTool, the caller is told through CallbackCpUser, the
 * registration is recorded in statistics and the screen closes. Some failure codes report an error
 * and close the screen, and others show a toast and highlight the offending field. The progress
 * dialog field is shared by both tasks and by onDestroy.
 */
package com.android.upay.view.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.upay.db.DbTool;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.net.ConnectionNet;
import com.android.upay.statistics.DataStatics;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.UQUtils;
import com.android.upay.widget.UPayProgressDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * The activity is its own TextWatcher and click listener, so one instance serves all four text
 * fields and every clickable view, and onClick tells them apart by comparing view references.
 */
public class RegisterAuthActivity extends Activity implements TextWatcher, android.view.View.OnClickListener {

	private RelativeLayout layout_back;
	private LinearLayout ll_select_region;
	private LinearLayout ll_terms_service;
	private EditText et_user_name_register;
	private EditText et_user_pin_register;
	private EditText et_user_psw_register;
	//邮箱注册
	private EditText edit_register_email;	
	private EditText edit_usr_psw_again;
	private CheckBox cb_register_read_terms_service;
	private Button bt_create_your_acount;

	/**
	 * countryName is set in initInfo, and clientId and clientSecret are read from the intent
	 * extras in initView; all three are sent in the register request.
	 */
	private String countryName,clientId,clientSecret;
	private PopupWindow popupWindow=null;
	/**
	 * Each task's onPreExecute replaces this dialog with a new one, and it is dismissed in
	 * onPostExecute and again in onDestroy in case the activity dies mid-request.
	 */
	private UPayProgressDialog showUpayDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initView, whose findViewById calls need the inflated
		// layout, and initView must come before initListener, which attaches listeners to the
		// views found there.
		super.onCreate(savedInstanceState);
		int id = CusRes.getIns().getResLayoutId("u360_activity_register");
		setContentView(id);
		initView();
		initListener();
		initInfo();
	}

	private void initInfo() {
		//获取地区信息
		countryName=UQUtils.getCountryName(getApplicationContext());
	}

	private void initListener() {
		ll_terms_service.setOnClickListener(this);
		bt_create_your_acount.setOnClickListener(this);
		layout_back.setOnClickListener(this);		
		//文本输入框改变监听
		et_user_name_register.addTextChangedListener(this);
		edit_register_email.addTextChangedListener(this);
		et_user_psw_register.addTextChangedListener(this);
		edit_usr_psw_again.addTextChangedListener(this);
	}

	private void initView() {
	
		// The launching intent must carry extras, because getExtras() returns null when there are
		// none and the chained getString would then throw.
		clientId=getIntent().getExtras().getString("clientId");
		clientSecret=getIntent().getExtras().getString("clientSecret");
		
		int id= CusRes.getIns().getRestViewID("upay_sdk_back_to_game");
		layout_back = (RelativeLayout) findViewById(id);
		
		id=CusRes.getIns().getRestViewID("et_user_name_register");
		et_user_name_register = (EditText) findViewById(id);
		
		//邮箱
	    id=CusRes.getIns().getRestViewID("et_user_email");
		edit_register_email = (EditText) findViewById(id);
		
		id=CusRes.getIns().getRestViewID("et_user_psw_register");
		et_user_psw_register = (EditText) findViewById(id);
		// Both password fields are reset to the default typeface so they match the font of the
		// other inputs.
		et_user_psw_register.setTypeface(Typeface.DEFAULT);
		
		id=CusRes.getIns().getRestViewID("et_user_psw_register_again");
		edit_usr_psw_again = (EditText) findViewById(id);
		edit_usr_psw_again.setTypeface(Typeface.DEFAULT);
		
		id=CusRes.getIns().getRestViewID("cb_register_read_terms_service");
		cb_register_read_terms_service = (CheckBox) findViewById(id);
		
		id=CusRes.getIns().getRestViewID("bt_create_your_acount");
		bt_create_your_acount = (Button) findViewById(id);
		
		id=CusRes.getIns().getRestViewID("ll_select_region");
		ll_select_region = (LinearLayout) findViewById(id);
		
		id=CusRes.getIns().getRestViewID("ll_terms_service");
		ll_terms_service = (LinearLayout) findViewById(id);
        
		//协议选择事件
		CompoundButton.OnCheckedChangeListener changeListener=new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		};
		cb_register_read_terms_service.setOnCheckedChangeListener(changeListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// 1004 is the request code used when TermsServiceActivity is started from onClick; a
		// missing "flag" extra defaults to false, so such a result unchecks the box.
		if(requestCode==1004&&resultCode==RESULT_OK){
			boolean flag=data.getBooleanExtra("flag", false);
			cb_register_read_terms_service.setChecked(flag);
		}
	}

	/**
	 * Both values are trimmed before comparing, so "abc " and "abc" count as a match; on a
	 * mismatch a note is shown and false stops the submit chain in onClick.
	 */
	private boolean checkPasswordsMatch() {
		String pw = et_user_psw_register.getText().toString().trim();
		String pw_again = edit_usr_psw_again.getText().toString().trim();
		if (!pw.equals(pw_again)) {
			String msg=CusRes.getIns().getResString("upay_sdk_txt_registe_note");
			UQUtils.showNote(RegisterAuthActivity.this,msg);
			return false;
		}
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The button state is recomputed from all four fields whatever field changed. The text is
		// not trimmed, so a field holding only spaces counts as filled and enables the button; the
		// pattern checks in onClick then judge the trimmed values.
		String pw = et_user_psw_register.getText().toString();
		String pwa = edit_usr_psw_again.getText().toString();
		String userName = et_user_name_register.getText().toString();
		String email=edit_register_email.getText().toString();
		//所有输入框都不为空时才可点击注册
		if(!TextUtils.isEmpty(email)&&!TextUtils.isEmpty(userName)&& !TextUtils.isEmpty(pw)&&!TextUtils.isEmpty(pwa)){
			bt_create_your_acount.setEnabled(true);
		}else{
			bt_create_your_acount.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		if(v==ll_select_region){
		}else if(v==ll_terms_service){
			Intent intent=new Intent(RegisterAuthActivity.this,TermsServiceActivity.class);
			startActivityForResult(intent, 1004);
		}else if(bt_create_your_acount==v){
			
			// Before validating, the username, email and password containers get the normal
			// background again, which clears any error highlight left by the status switch after
			// an earlier attempt.
			int inputBg=CusRes.getIns().getDrawableId("uq_input_box_bg");
			int id = CusRes.getIns().getRestViewID("layout_username");
			findViewById(id).setBackgroundResource(inputBg);
			
			id = CusRes.getIns().getRestViewID("layout_email");
			findViewById(id).setBackgroundResource(inputBg);
			
			id = CusRes.getIns().getRestViewID("layout_pw");
			findViewById(id).setBackgroundResource(inputBg);

			//调用注册接口请求		
			String userName=et_user_name_register.getEditableText().toString().trim();
			// Checks run in a fixed order: username pattern, password match, password pattern,
			// then terms accepted. The first failure shows a single note and nothing is sent; the
			// request starts only when all four pass.
			if(!UQUtils.checkUsernamePattern(userName)){
					String msg=CusRes.getIns().getResString("uq_txt_invalid_username");
					UQUtils.showNote(getApplicationContext(),msg);
			}else if(checkPasswordsMatch()){
			String pw=et_user_psw_register.getText().toString().trim();
			if(!UQUtils.checkPasswordPattern(pw)){
				String msg=CusRes.getIns().getResString("uq_txt_invalid_password");
				UQUtils.showNote(getApplicationContext(), msg);
			}else if(!cb_register_read_terms_service.isChecked()){
				String msg=CusRes.getIns().getResString("upay_sdk_note_service_terms");
				UQUtils.showNote(getApplicationContext(), msg);
			} else{
				String url=Constants.URL_UPAY_USER_REGIST;
				new TaskRegister().execute(url);
			}
			}
		}else if(v==layout_back){
			// Clicking the back layout goes through onBackPressed, so it also reports the cancel
			// error to the caller.
			onBackPressed();
		}
	}
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        
    	//通知调用者
    	 CallbackCpUser.callBackError(100, "user cancel");
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
		if (showUpayDialog != null) {
			showUpayDialog.dismiss();
		}
		// A static flag in Constants is set true whenever this screen is destroyed, whatever the
		// outcome of the registration.
		Constants.isTermsServiceChecked=true;
	}

	
	/**
	 * Posts to the URL in params[0] with no body, stores the response cookies in the private
	 * "Cookie" preferences, and returns the "result" string of the JSON reply; any exception gives
	 * null, which onPostExecute reports with the timeout message.
	 */
	class TaskRequestVerifyCode extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			try {
				HttpClient httpclient = UQUtils.getNewHttpClient(getApplicationContext());
				HttpPost httppost = new HttpPost(params[0]);
				HttpResponse response = httpclient.execute(httppost);

				UQUtils.SaveCookies(response, getApplicationContext(),
						getSharedPreferences("Cookie", Activity.MODE_PRIVATE));
				InputStream ism = response.getEntity().getContent();
				String s = UQUtils.convertStreamToString(ism);
				JSONObject json = new JSONObject(s);
				return json.getString("result");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showUpayDialog=UQUtils.showUpayDialog(new UPayProgressDialog(RegisterAuthActivity.this));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (showUpayDialog != null) {
				showUpayDialog.dismiss();
			}
			if(result == null){						
				String msg=CusRes.getIns().getResString("upay_sdk_note_net_time_ou");
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
			et_user_pin_register.setText(result);
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	class TaskRegister extends AsyncTask<String, Void, JSONObject>{
		
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject json=null;
			try {
				
				String url=Constants.URL_UPAY_USER_REGIST;
				if(params!=null)
					url=params[0];
				HashMap<String, String> paramsMap=new HashMap<String,String>();				
			//用户名注册参数
				paramsMap.put(Constants.HTTP_USER_NAME, et_user_name_register.getEditableText().toString().trim());
						paramsMap.put(Constants.PASS_WORD, et_user_psw_register.getEditableText().toString().trim());
						paramsMap.put(Constants.HTTP_REGION, countryName);
						
					paramsMap.put("clientId", clientId);
					paramsMap.put("clientSecret", clientSecret);
					//添加基本信息
						String[] info=UQUtils.getAppInfor(getApplicationContext());
					    paramsMap.put("channelId", info[0]);
					    paramsMap.put("appId", info[1]);
					    paramsMap.put("cpId", info[2]);
					    String deviceId=UQUtils.getDeviceID(getApplicationContext());
					    paramsMap.put("deviceId", deviceId);
					// Any exception while building or sending the request leaves json null, and
					// onPostExecute treats null as a network timeout.
					json=ConnectionNet.connectService(url,paramsMap,getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
	
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showUpayDialog=UQUtils.showUpayDialog(new UPayProgressDialog(RegisterAuthActivity.this));
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				if (showUpayDialog != null) {
					showUpayDialog.dismiss();
				}
				if(result == null){						
					String msg=CusRes.getIns().getResString("upay_sdk_note_net_time_ou");
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}else{
					
					// optInt gives 0 when the status key is missing, and 0 falls through to the
					// toast branch; on success statusInfor holds a JSON object as text.
					int statusCode=result.optInt(Constants.STATUSCODE);
					String statusInfor=result.optString(Constants.STATURSINFOR);
					if(statusCode==HttpURLConnection.HTTP_OK){

						//保存token和userId
						JSONObject tempJson=new JSONObject(statusInfor);
						String token=tempJson.optString("accessToken");
						String userId=tempJson.optString("userId");
						String userInfor=tempJson.optString("user");
						//保存用户信息在本地
					    DbTool.insterUserData(RegisterAuthActivity.this, userInfor, token);
						
						Bundle bundle=UQUtils.getSuccessBundle(token, userId, "", 0);
						//返回数据给调用方
					CallbackCpUser.callBackSuccess(bundle);
					
					//注册统计
					DataStatics.getInstance(RegisterAuthActivity.this).recordRegister(token,userId,"1",RegisterAuthActivity.this);
				
					
					RegisterAuthActivity.this.finish();
						
					}else if(statusCode==621){
						//621为clientId和clientSecret不对，返回200通知调用方
						CallbackCpUser.callBackError(200, "Invalid clientId or clientSecret");
						RegisterAuthActivity.this.finish();
					}else if(statusCode==624){
						CallbackCpUser.callBackError(624, statusInfor);
						RegisterAuthActivity.this.finish();
					}else if(statusCode==625){
						CallbackCpUser.callBackError(625, statusInfor);
						RegisterAuthActivity.this.finish();
					}else if(statusCode==500){
						//通知调用者
				        CallbackCpUser.callBackError(101, statusInfor);
				        RegisterAuthActivity.this.finish();
					}else {
						// Any other code, including the field errors handled below, only shows the
						// server message; the activity stays open so the user can correct the
						// input.
						Toast.makeText(getApplicationContext(),statusInfor, Toast.LENGTH_SHORT).show();
					}
					
					// This switch runs for every non-null result, even after finish() was called
					// above. For example, code 452 shows the toast and then gives the password
					// container the error background; 453 and 457 both mark the email field, 451
					// and 456 the username, and 455 is only logged.
					int bg=CusRes.getIns().getDrawableId("uq_input_box_error_bg");
					int id = CusRes.getIns().getRestViewID("layout_username");
					
					switch(statusCode){
					case 451:
						id = CusRes.getIns().getRestViewID("layout_username");
						findViewById(id).setBackgroundResource(bg);
						break;
					case 452:
						id = CusRes.getIns().getRestViewID("layout_pw");
						findViewById(id).setBackgroundResource(bg);
						break;
					case 453:
					case 457:
						id = CusRes.getIns().getRestViewID("layout_email");
						findViewById(id).setBackgroundResource(bg);
						break;
					case 455:
						Logger.d("注册地区不合法: "+statusInfor);
						break;
					case 456:
						id = CusRes.getIns().getRestViewID("layout_username");
						findViewById(id).setBackgroundResource(bg);
						break;
					}
				}
			} catch (Exception e) {
				// Errors here are reported as 101 "system error", but the activity is not
				// finished.
				e.printStackTrace();
				CallbackCpUser.callBackError(101, "system error");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}

/*
 * Runs the account-and-password login screen: it enables the login button only when both fields
 * have text, posts the credentials with app and region data to the login service on a worker
 * thread, and reports success or failure through the static callbacks in CallbackCpUser before
 * finishing. At start an AsyncTask loads stored login records, trims them to the cache limit and
 * hands them to the activity. The records fill a dropdown list, and picking one returns its user
 * name, token and login type to the caller through setResult instead of calling the server.
 */
package com.android.upay.view.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.upay.db.DbTool;
import com.android.upay.db.UserData;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.net.ConnectionNet;
import com.android.upay.statistics.DataStatics;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQUtils;
import com.android.upay.widget.UPayProgressDialog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Calls from the UI thread and the login worker thread meet in the dialog field and in the
 * callbacks; each result path finishes the activity.
 */
public class LoginAuthActivity extends Activity implements View.OnClickListener {
	
	// 本地缓存的登录记录最大条数
	private static final int CacheDataLen = 30;

	/**
	 * Read from the launching intent's extras in initView and sent with every login request, so
	 * the screen expects the caller to supply them.
	 */
	private String clientId;
	private String clientSecret;
	private RelativeLayout rl_back_to_game;
	private EditText et_acount;
	private EditText et_login_psw;
	private Button bt_login;
	private UPayProgressDialog uPayProgressDialog;
	private LinearLayout ll_forget_pass_word;
	/**
	 * Set on the UI thread when login is tapped; the worker thread dismisses it on every return
	 * path, and onDestroy dismisses it if it is still showing.
	 */
	private UPayProgressDialog showUpayDialog;	
	/**
	 * Built once on the first dropdown and reused; createPopWindow uses its showing state to
	 * toggle it.
	 */
	private PopupWindow popupWindow = null;
	private MyAdapter userAdapter;
	private ImageView btn_img;
	/**
	 * Starts as an empty list so createPopWindow shows the no-record note before the query ends;
	 * QueryUserTask later replaces the whole reference, and the adapter reads this field, not its
	 * own copy.
	 */
	private ArrayList<HashMap<String,String>> cacheData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int id = CusRes.getIns().getResLayoutId("uq_cybelio_activity_login");
		setContentView(id);
		initView();
		initListener();
		// Passes the application context so the database query outlives no reference to this
		// activity.
		new QueryUserTask().execute(getApplicationContext());
	}


	private void initListener() {
		rl_back_to_game.setOnClickListener(this);
		ll_forget_pass_word.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		btn_img.setOnClickListener(this);
		
		et_acount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int size = s.length();
				int num = et_login_psw.getText().
						length();
				// The button is enabled only when both the account and the password have at least
				// one character; the password watcher below applies the same rule.
				if(size>0 && num>0){
					bt_login.setEnabled(true);
				}else{
					bt_login.setEnabled(false);
				}
			}
		});
		
		et_login_psw.addTextChangedListener(watcherListener);
		
		// Starts disabled; a user name prefilled in initView does not fire the watcher, because
		// the watcher is attached afterwards, so the button stays off until a password is typed.
		bt_login.setEnabled(false);
		
		// A callback stored for cached login is moved into the main slot and cleared, so results
		// from this screen go to it and it is used only once.
		if(CallbackCpUser.getCallbackForCacheLogin()!=null){
			CallbackCpUser.setCallback(CallbackCpUser.getCallbackForCacheLogin());
			CallbackCpUser.setCallbackForCacheLogin(null);
		}
	}
	
	public void createPopWindow(View v) {  
        if (popupWindow != null && popupWindow.isShowing()) {  
            popupWindow.dismiss();  
        } else {
        	// With no stored records the list is never built; a note is shown instead.
        	if(cacheData.size()==0)
        	{
        		String msg = CusRes.getIns().getResString("uq_txt_no_login_record");
        		UQUtils.showNote(this, msg);
        	}
        	else{
        		initPopupWindow();  
                // The -25 vertical offset pulls the list up to overlap the bottom edge of the
                // account field.
                popupWindow.showAsDropDown(v, 0, -25);
        	}
        }
    }

	private void initPopupWindow() {
		int layoutId = CusRes.getIns().getResLayoutId("uq_popupwindow");
		View popupWindow_view = getLayoutInflater().inflate(layoutId, null, false);
		popupWindow_view.setBackgroundResource(android.R.drawable.alert_light_frame);
		if (popupWindow == null) {
			// The width is taken from the account field the first time only; the final true makes
			// the window focusable, so an outside touch closes it.
			popupWindow = new PopupWindow(popupWindow_view, et_acount.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);   
			ColorDrawable d = new ColorDrawable(0);
			popupWindow.setBackgroundDrawable(d);  
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.setTouchable(true);

			// Built once; it shows the cacheData field at draw time, so a list loaded after this
			// still appears.
			userAdapter = new MyAdapter(cacheData);
	    }

		//初始化列表对象
		ListView lst_userName = (ListView) CusRes.getIns().getResView(popupWindow_view, "uq_lst_name");
		lst_userName.setCacheColorHint(0);
		lst_userName.setAdapter(userAdapter);
		
		lst_userName.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//判断当前点击是否在列表范围内
				if(position<cacheData.size())
				{
					HashMap<String, String> map = cacheData.get(position);
					String userName = map.get(UserData.COL_USERNAME);
					String third_login = map.get(UserData.COL_THIRD_LOGIN);
					String token = map.get(UserData.COL_TOKEN);
		    		Intent intent = new Intent();
		    		intent.putExtra(Constants.HTTP_USER_NAME, userName);
		    		intent.putExtra("accessToken", token);
		    		intent.putExtra("extra01", third_login);
		    		// Picking a record skips the server: the caller gets the stored user name,
		    		// token and login type under these keys with RESULT_OK.
		    		setResult(RESULT_OK, intent);
		    		popupWindow.dismiss();
		    		finish();
				}
			}
			
		});
	}


	private void initView() {
		// 游戏提供的参数
		clientId = getIntent().getExtras().getString("clientId");
		clientSecret = getIntent().getExtras().getString("clientSecret");
		String userName = getIntent().getExtras().getString(Constants.HTTP_USER_NAME);
		//获取各个资源控件
		int id = CusRes.getIns().getRestViewID("upay_sdk_back_to_game");
		rl_back_to_game = (RelativeLayout) findViewById(id);
		
		id = CusRes.getIns().getRestViewID("uq_et_acount");
		et_acount = (EditText) findViewById(id);
		
		id = CusRes.getIns().getRestViewID("et_login_psw");
		et_login_psw = (EditText) findViewById(id);
		
		id = CusRes.getIns().getRestViewID("uq_btn_login");
		bt_login = (Button) findViewById(id);
		
		id = CusRes.getIns().getRestViewID("uq_ll_forget_pass_word");
		ll_forget_pass_word = (LinearLayout) findViewById(id);
		CusRes.getIns().getRestViewID("et_verfication_code");
		
		id = CusRes.getIns().getRestViewID("txt_forget_psw");
		TextView txt = (TextView)findViewById(id);
		txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		
		id = CusRes.getIns().getRestViewID("uq_img_jump_cache");
		btn_img = (ImageView) findViewById(id);

		if(!TextUtils.isEmpty(userName))
		{
			et_acount.setText(userName);
		}
		// Capacity is one above the cache limit; the task's result later replaces this list.
		cacheData = new ArrayList<>(CacheDataLen+1);
	}
	
	@Override
	public void onClick(View v) {
		if(v==rl_back_to_game){ //点击返回游戏
			onBackPressed();
		}
        else if(v==ll_forget_pass_word){
        	String url = Constants.URL_HTML_URL_PW;
			String falg = "pw";
			String title = "uq_txt_recover_pw";
			String[] parames = {"url","flag","extra01"};
			String[] values = {url,falg,title};
			UQUtils.openActivity(this, RecoverPwActivity.class, parames, values, null);
		}
        else if(v==bt_login){
			// The dialog is shown before the worker starts so that the worker's dismiss calls find
			// it.
			showUpayDialog = UQUtils.showUpayDialog(new UPayProgressDialog(this));
			String uername = et_acount.getEditableText().toString().trim();
			String password = et_login_psw.getEditableText().toString().trim();
			String captcha = "";
			// The captcha is always empty on this path.
			login(uername,password,captcha);//帐号密码登录
		}
		else if(v==btn_img){
			createPopWindow(et_acount);
		}
	}
	
	TextWatcher watcherListener = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			int size = et_login_psw.getText().length();
			int num = et_acount.getText().
					length();
			if(size>0 && num>0){
				bt_login.setEnabled(true);
			}else{
				bt_login.setEnabled(false);
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed() finishes the activity first; the caller then gets error 100 as a
		// user cancel.
		CallbackCpUser.callBackError(100,"user cancel");
	}

	private void login(final String username, final String password,final String captcha) {
		// The network call blocks, so it runs on a plain thread; UI work after it goes through
		// runOnUiThread in callback and dealResult.
		new Thread() {
			public void run() {
				try {
					HashMap<String, String> map = new HashMap<String, String>(3);
					map.put(Constants.HTTP_USER_NAME, username);
					map.put(Constants.PASS_WORD, password);
					map.put("clientId", clientId);
					map.put("clientSecret", clientSecret);
					String[] appInfor = UQUtils.getAppInfor(getApplicationContext());
					map.put("channelId", appInfor[0]);
					map.put("appId", appInfor[1]);
					map.put("cpId", appInfor[2]);
					map.put(Constants.HTTP_REGION,UQUtils.getCountryName(getApplicationContext()));
					
					JSONObject resultJson = ConnectionNet.connectService(Constants.URL_LOGIN_IDENTI_CODE_URL, map, getApplicationContext());
					//关闭加载对话框
					if (showUpayDialog != null) {
						showUpayDialog.dismiss();
					}
					
					// A null reply is treated as a timeout: the caller gets the failure callback
					// and the user gets a timeout toast.
					if(resultJson==null){
						dealResult();
						String msg = CusRes.getIns().getResString("upay_sdk_note_net_time_out");
						UQUtils.showToast(getApplicationContext(),msg);
						return;
					}
					
					int statusCode = resultJson.optInt(Constants.STATUSCODE);
					String infor = resultJson.optString(Constants.STATURSINFOR);
					// On HTTP 200 the info string is parsed again as JSON holding accessToken,
					// userId and user; the user is stored with its token for the cached list, the
					// action is logged with type 2, and success goes back to the caller.
					if(statusCode == HttpURLConnection.HTTP_OK){
						JSONObject tempJson = new JSONObject(infor);
						String token = tempJson.optString("accessToken");
						String userId = tempJson.optString("userId");
						String userInfor = tempJson.optString("user");
						DbTool.insterUserData(LoginAuthActivity.this, userInfor,token);
						Bundle bundle = UQUtils.getSuccessBundle(token, userId, "", 0);
						DataStatics.getInstance(LoginAuthActivity.this).recordUserAction(token,userId, "2",LoginAuthActivity.this,"");
						callback(bundle);
					}else if (statusCode == 621) {
						dealResult();
					} else {
						UQUtils.showToast(getApplicationContext(),infor);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (showUpayDialog != null) {
						showUpayDialog.dismiss();
					}
					dealResult();
				}
			}
			
		}.start();
	}
	
	/**
	 * 回调登录结果
	 * @param bundle
	 */
	public void callback(final Bundle bundle){
		// Runs on the UI thread so the success callback and finish happen there, not on the login
		// worker.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CallbackCpUser.callBackSuccess(bundle);
				finish();
			}
		});
	}
	
	private void dealResult() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				//回调登录失败
				CallbackCpUser.callBackError(200,"Invalid clientId or clientSecret");
				finish();
			}
		});
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing shown dialogs here keeps them from outliving the activity window.
		if (uPayProgressDialog != null
				&& uPayProgressDialog.isShowing()) {
			uPayProgressDialog.dismiss();
		}
		
		if (showUpayDialog != null && showUpayDialog.isShowing()) {
			showUpayDialog.dismiss();
		}
		
	}
	
	/**
	 * Loads stored login records off the UI thread and caps them at CacheDataLen in the database
	 * and in memory.
	 */
	class QueryUserTask extends AsyncTask<Context, Void, ArrayList<HashMap<String,String>>>
	{
		@Override
		protected ArrayList<HashMap<String,String>> doInBackground(
				Context... params) {
			Context context = null;
			// With null parameters the query runs with a null context.
			if(params!=null)
				context = params[0];
			ArrayList<HashMap<String,String>> lst = DbTool.queryUserInfor(context,null,null);
			// Example with 35 rows: the id at index 29 (the 30th row) is read, rows with a smaller
			// id are deleted, and the last 5 list entries are removed so 30 remain.
			if(lst.size()>CacheDataLen)
			{
				HashMap<String, String> map = lst.get(CacheDataLen-1);
				String id = map.get(UserData.COL_ID);
				String where = UserData.COL_ID + "<?";
				String[] whereArgs = new String[]{id};
				DbTool.deleteUserRecoder(context, where, whereArgs);
				while (lst.size()>CacheDataLen) {
					lst.remove((lst.size()-1));
				}
			}
			return lst;
		}
		
		@Override
		protected void onPostExecute(ArrayList<HashMap<String,String>> result) {
			super.onPostExecute(result);
			// A null result leaves the empty starting list in place.
			if(result!=null)
				cacheData = result;
		}
		
	}

	/**
	 * The list given to the constructor is kept, but every method reads the activity's cacheData,
	 * so the shown rows follow that field.
	 */
	private class MyAdapter extends BaseAdapter{

		private ArrayList<HashMap<String, String>> lst;
		
		public MyAdapter(ArrayList<HashMap<String, String>> lst){
			this.lst = lst;
		}
		
			@Override
		public int getCount() {
			return cacheData.size();
		}

		@Override
		public Object getItem(int position) {
			return cacheData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LoginUQActivity.DataPackage dataPackage = null;
			
			// Rows are inflated only when no view is recycled; the holder with the text and
			// (hidden) icon views is stored as the view's tag for reuse.
			if(convertView==null){
				int id = CusRes.getIns().getResLayoutId("uq_lst_items");
				convertView = getLayoutInflater().inflate(id, null);
				TextView txt=(TextView) convertView.findViewWithTag("uq_lst_item_name");
				ImageView img = (ImageView) convertView.findViewWithTag("uq_lst_item_img");
				img.setVisibility(View.GONE);
				
				LoginUQActivity loginActivity = new LoginUQActivity();
				dataPackage = loginActivity.new DataPackage(txt, img);
				convertView.setTag(dataPackage);
			}

			HashMap<String,String> map = cacheData.get(position);
			dataPackage = (LoginUQActivity.DataPackage) convertView.getTag();
			// Each row shows the stored user name with a logo chosen from its third-party login
			// value as the left drawable.
			dataPackage.name = map.get(UserData.COL_USERNAME);
			dataPackage.txt_userName.setText(dataPackage.name);

			String third_login = map.get(UserData.COL_THIRD_LOGIN);
			Drawable d = UQUtils.getLoginLogo(third_login);
			dataPackage.txt_userName.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
			return convertView;
		}
		
	
}
}

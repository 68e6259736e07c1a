/*
 * Shows a web page in a WebView under an inflated title bar. It posts the signed-in user's stored
 * credentials as a form to the address given in the intent, then turns page navigations that carry
 * a method= query into native actions. init builds the layout, sets up the WebView and sends the
 * POST. The WebViewClient then intercepts every later navigation, and for same-origin
 * updateAccount or updatePassword links it passes the parsed parameters to updateUserInfor.
 * updateUserInfor writes preferences at once and the database on a new thread. Pages can also call
 * the JavaScript bridge named callback, which answers by running wave() in the page on the UI
 * thread.
 */
package com.android.upay.view.user;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.upay.bean.ChannelBean;
import com.android.upay.db.DbTool;
import com.android.upay.db.UserData;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.interfaceUpay.UserPlugin;
import com.android.upay.util.AutoLanguage;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.ThirdLoginTools;
import com.android.upay.util.UQUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;

/**
 * 会员中心WebView
 */
public class RecoverPwActivity extends Activity implements View.OnClickListener {
	private WebView webView;
	/**
	 * Address from the intent's url extra. It is both the POST target and the origin that
	 * isCenterPage compares links against.
	 */
	private String url = "";
	/**
	 * Value of the flag extra. Only persion_center lets exitAccount and switchAccount links log
	 * the user out.
	 */
	private String urlSource = "";
	private String title = "";
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		url = getIntent().getExtras().getString("url");
		urlSource = getIntent().getExtras().getString("flag");
		title=getIntent().getExtras().getString("extra01");
		Logger.d("请求url: " + url + " 请求来源: " + urlSource);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		inflater = getLayoutInflater();
		int id = CusRes.getInstance(RecoverPwActivity.this).getResLayoutId("upay_sdk_navigation_title");
		RelativeLayout layoutTitle = (RelativeLayout) inflater.inflate(id, null, false);
		RelativeLayout btn = (RelativeLayout) CusRes.getIns().getResView(layoutTitle,"upay_sdk_back_to_game");
		btn.setOnClickListener(this);
		// The extra01 extra holds a resource name, and CusRes resolves it to the text shown in the
		// title bar.
		title=CusRes.getIns().getResString(title);
		TextView txt=(TextView)CusRes.getIns().getResView(layoutTitle,"uq_navigation_title");
		txt.setText(title);
		
		LinearLayout.LayoutParams params_head = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params_content = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		webView = new WebView(this);

		layout.addView(layoutTitle, params_head);
		layout.addView(webView, params_content);
		setContentView(layout);
		webView.setWebViewClient(client);
		webView.setWebChromeClient(choromeClient);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		// Image loading stays off while the first page loads and is turned back on in
		// onPageFinished.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}

		// Page scripts reach the Callback instance as window.callback.
		webView.addJavascriptInterface(new Callback(), "callback");

		String requestData = "";
		// Slot 0 holds the channel id, slot 1 the app id and slot 2 the cp id.
		String[] appInfor = UQUtils.getAppInfor(getApplicationContext());
		String cpId = appInfor[2];
		String appId = appInfor[1];
		String channelId = appInfor[0];
		String clientId = UQUtils.getUserInfoForLogin("clientId",
				this);
		String clientSecret = UQUtils.getUserInfoForLogin(
				"clientSecret", this);
		String token = UQUtils.getUserInfoForLogin("accessToken",
				getApplicationContext());
		String userId = UQUtils.getUserInfoForLogin(Constants.HTTP_USER_ID,
				getApplicationContext());
		String userName = UQUtils.getUserInfoForLogin(
				Constants.HTTP_USER_NAME, getApplicationContext());
		String serRegion = UQUtils.getUserInfoForLogin(
				Constants.HTTP_SEVIECREGION, getApplicationContext());
		String roleId = null;
		// If the stored extra JSON is malformed or absent, roleId stays null and encode turns it
		// into an empty value in the form.
		try {
			String extra = UQUtils.getUserInfoForLogin(Constants.HTTP_EXTRA,
					getApplicationContext());
			ChannelBean bean = new Gson().fromJson(extra, ChannelBean.class);
			roleId = bean == null ? null : bean.getRoleId();

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		String language = AutoLanguage.getInstance(this).getLanguage();
		String region = UQUtils.getCountryName(getApplicationContext());
		StringBuffer buffer = new StringBuffer();
		// Builds an application/x-www-form-urlencoded body of key=value pairs joined by &. For
		// example, a token ab+c is sent as accessToken=ab%2Bc. The extra and client type keys both
		// get the literal AND without encoding.
		buffer.append("accessToken").append("=").append(encode(token)).append("&")
				.append("cpId").append("=").append(encode(cpId)).append("&")
				.append("appId").append("=").append(encode(appId)).append("&")
				.append("clientId").append("=").append(encode(clientId)).append("&")
				.append("clientSecret").append("=").append(encode(clientSecret))
				.append("&").append("channelId").append("=").append(encode(channelId))
				.append("&").append(Constants.HTTP_EXTRA).append("=")
				.append("AND").append("&").append(Constants.HTTP_USER_ID)
				.append("=").append(encode(userId)).append("&")
				.append(Constants.HTTP_USER_NAME).append("=").append(encode(userName))
				.append("&").append(Constants.HTTP_SEVIECREGION).append("=")
				.append(encode(serRegion)).append("&")
				.append(Constants.HTTP_CLIENTTYPE).append("=").append("AND")
				.append("&").append("acceptLanguage").append("=")
				.append(encode(language)).append("&")
				.append(Constants.HTTP_REGION).append("=").append(encode(region))
				.append("&").append(Constants.HTTP_ROLEID).append("=").append(encode(roleId));

		requestData = buffer.toString().trim();

		// the request data carries the access token and client secret, so only the target is logged
		Logger.d("requestData posted to: " + url);
		// postUrl sends the UTF-8 bytes of the form as the body of a POST request.
		webView.postUrl(url,
				EncodingUtils.getBytes(requestData, HTTP.UTF_8));
	}

	//给游戏方 重新获得账户信息 则返回到游戏页面
	WebViewClient client = new WebViewClient() {

		// Always returns true, so the WebView never follows a link on its own. Inside this method
		// the parameter url shadows the activity's url field. If an exit or switch link arrives
		// with any other flag, it falls through to the final branch and is simply loaded.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.d("访问的 url-->: " + url);
			if ((url.contains("method=exitAccount") || url
					.contains("method=switchAccount"))
					&& urlSource.equals("persion_center")) {
				UserPlugin.getInstance()
						.loginOut(RecoverPwActivity.this);
				
				// After logging out, the login screen is opened with the exit-game callback, and
				// this activity is closed.
				UserPlugin.getInstance().openLogin(RecoverPwActivity.this,
						CallbackCpUser.getCallbackForExitGame());
				finish();
			} else if (url.contains("method=accessRevoked")) {
				Logger.d("取消google 授权登录");
				ThirdLoginTools tool = ThirdLoginTools.getInstance(RecoverPwActivity.this);
				tool.onAccessRevoked(RecoverPwActivity.this);
			} else if (url.contains("method=close")) {
				finish();
			} else if (url.contains("method=goEmai")) {
				try {
					// For a link ending in &emailUrl=mailto:x, everything from the marker onward
					// is cut out and the marker is stripped, leaving mailto:x, which is handed to
					// the system to view. If the marker is missing, substring(-1) throws. If no
					// app can handle the URI, startActivity throws. In either case the exception
					// is swallowed and nothing happens.
					int index = url.indexOf("&emailUrl=");
					String emailPart = url.substring(index);
					String uri = emailPart.replace("&emailUrl=", "");
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(uri.trim());
					i.setData(content_url);
					startActivity(i);
				} catch (Exception e) {
				}
			} else {
				// The account is only updated when the link shares its scheme and authority with
				// the page first posted to.
				if (url.contains("method=updateAccount") && isCenterPage(url)) {
					String userName = getUrlParamerValue(url, "username");
					String token = getUrlParamerValue(url, "accessToken");
					String userId = getUrlParamerValue(url, "userId");
					updateUserInfor(userName, token, userId);
				}
				if (url.contains("method=updatePassword") && isCenterPage(url)) {
					String token = getUrlParamerValue(url, "accessToken");
					String userId = getUrlParamerValue(url, "userId");
					updateUserInfor(null, token, userId);
				}
				if(url.contains("method=goCService")){
					UQUtils.setPageTitle("uq_txt_customer_certer", RecoverPwActivity.this);
				}
				// Loaded by hand because returning true cancels the WebView's own navigation.
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Logger.d("加载页面完成 url: " + url);
			// This re-enables the images disabled in init. The check avoids repeating the setting
			// on later pages.
			if (!webView.getSettings().getLoadsImagesAutomatically()) {

				webView.getSettings().setLoadsImagesAutomatically(true);
			}

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.d("开始加载页面");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			Logger.d("onReceivedSslError: ");
			// Cancelling aborts any load that has a certificate error, and no prompt is shown.
			handler.cancel();

		}
	};

	WebChromeClient choromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			Log.d("Twitter", "result: " + url);
			result.confirm();
			return true;
		}
	};

	/**
	 * Returns the decoded value of a query parameter, or null. For example, for
	 * h/p?a=1&username=Bob%20X and username, the text after the first ? is split on &, then each
	 * pair on its first = only, and the result is Bob X. A pair with no = is skipped, and the
	 * first match wins.
	 */
	public String getUrlParamerValue(String url, String parameter) {
		String result = null;
		String[] parts = url.split("\\?");
		if (parts.length > 1) {
			parts = parts[1].split("&");
			int len = parts.length;
			for (int i = 0; i < len; i++) {
				String[] pair = parts[i].split("=", 2);
				if (pair.length > 1) {
					if (pair[0].equals(parameter)) {
						result = Uri.decode(pair[1]);
						System.out.println("result found for: " + parameter);
						break;
					}
				}
			}

		}

		return result;
	}

	// 表单值按 UTF-8 编码，缺少的值为空
	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	// 只有会员中心同源的链接才能更新账户信息
	private boolean isCenterPage(String link) {
		// Compares against the url field, the page opened by init, not the link being checked.
		Uri page = Uri.parse(url);
		Uri target = Uri.parse(link);
		return TextUtils.equals(page.getScheme(), target.getScheme())
				&& TextUtils.equals(page.getAuthority(), target.getAuthority());
	}

	/**
	 * The token is always stored, even when it is null. The username is stored only when it is
	 * non-empty. Preferences are written right away on the calling thread. The database row whose
	 * user id matches is updated on a new thread, so it may finish after this method returns.
	 */
	public void updateUserInfor(String userName, String token, String userId) {
		String where = UserData.COL_USERID + "=?";
		String[] args = { userId };
		final ContentValues values = new ContentValues();
		values.put(UserData.COL_TOKEN, token);
		if (!TextUtils.isEmpty(userName)) {
			values.put(UserData.COL_USERNAME, userName);
			UQUtils.setInfor(
					new String[] { "accessToken",
							Constants.HTTP_USER_NAME }, new String[] { token,
							userName }, this);
		} else {
			UQUtils.setInfor(new String[] { "accessToken" },
					new String[] { token }, this);
		}

		new Thread() {
			public void run() {
				DbTool.udateUserInfo(getApplicationContext(), where, args,
						values);
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}


	@Override
	public void onBackPressed() {
		// super finishes the activity before the history is cleared.
		super.onBackPressed();
		webView.clearHistory();
	}
	
	//网页与js 接交互
	final class Callback {
		
		public Callback() {
		}
		
		
		/**
		 * The WebView calls this on a background thread. The message is only printed, and the
		 * reply is sent to the UI thread because WebView calls must run there.
		 */
		@JavascriptInterface
		public void callBackMsg(String msg){
			
			System.out.println("返回信息"+msg +" currentThread: "+Thread.currentThread());
			
			runOnUiThread(myRunable);
		}
		
	}
	
	/**
	 * Calls the page's wave function, whatever the message was.
	 */
	Runnable myRunable = new Runnable() {
		
		@Override
		public void run() {
			webView.loadUrl("javascript:wave()");
		}
	};
}

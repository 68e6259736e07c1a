/*
 * Shows the user agreement in a WebView and returns the user's choice to the starting activity.
 * The agree button finishes with RESULT_OK and a flag extra set to true, while the back button or
 * back key finishes with RESULT_CANCELED. Layout and view ids are looked up by name through
 * CusRes, and the page URL gets the device region added as a query parameter.
 */
package com.android.upay.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQUtils;

public class TermsServiceActivity extends Activity implements View.OnClickListener {

	private Button btn_agress;
	private RelativeLayout layou_btn_back;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the three view ids looked up below, since each result is cast
		// and used without a null check.
		int id = CusRes.getIns().getResLayoutId("uq_term_service");
		setContentView(id);
		id = CusRes.getIns().getRestViewID("uq_btn_agress");
		btn_agress = (Button) findViewById(id);
		id = CusRes.getIns().getRestViewID("upay_sdk_back_to_game");
		layou_btn_back = (RelativeLayout) findViewById(id);
		id = CusRes.getIns().getRestViewID("uq_scr_term_service");
		webView = (WebView) findViewById(id);
		btn_agress.setOnClickListener(this);
		layou_btn_back.setOnClickListener(this);
		webView.setWebViewClient(client);
		webView.setWebChromeClient(choromeClient);

		WebSettings settings = webView.getSettings();

		// 允许 js 自动打开窗口并执行 js
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// 设置 缓存模式
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 把图片调整到适合webview的大小
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// 支持缩放
		settings.setSupportZoom(true);

		// On KitKat and later, image loading is held off until onPageFinished turns it back on, so
		// images load only after the page has finished.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}

		String url = CusRes.getIns().getResString("uq_url_user_agreement");
		// Falls back to a built-in agreement page when the resource string is empty.
		if (TextUtils.isEmpty(url)) {
			url = "http://www.agreement-site.example/html/agreement.html";
		}
		String region = UQUtils.getCountryName(this);
		// Appends the region from getCountryName as a single query parameter, named by
		// Constants.HTTP_REGION.
		url = url + "?" + Constants.HTTP_REGION + "=" + region;
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_agress) {
			Intent intent = new Intent();
			// Only this path sets RESULT_OK, with the flag extra set to true.
			intent.putExtra("flag", true);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (v == layou_btn_back) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each link navigation is loaded inside this same WebView and is not handed to another
			// app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
		}
	};
	WebChromeClient choromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// JavaScript alerts are confirmed at once with no dialog shown; returning true tells
			// the WebView the alert has been handled.
			result.confirm();
			return true;
		}
	};

}

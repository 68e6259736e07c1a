/*
 * Sends form-encoded POST requests and turns each answered response into a JSONObject holding a
 * status code and a text. connectService uses UQUtils's client and cookie helpers: it sends stored
 * cookies and saves returned ones into the "Cookie" preferences. connectServiceByHttp uses a fresh
 * client with fixed timeouts and no cookies. Both pass the response to getCodeInfor, which takes
 * the body through getSuccessInfor for 200 and a URL-decoded header for other codes. Both return
 * null when an IOException or JSONException occurs.
 */
package com.android.upay.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.UQUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联网请求，返回结果统一转为包含状态码和信息的JSON
 */
public class ConnectionNet {
	/**
	 * UQUY统一联网
	 * @param url
	 * @param paramer
	 * @return
	 */
	static public JSONObject connectService(String url,
			HashMap<String, String> paramer, Context context) {
		// A missing url or context returns null before any request is made.
		if (url == null || context == null) {
			return null;
		}

		try {
			HttpClient httpClient = UQUtils.getNewHttpClient(context);
			HttpPost httpPost = new HttpPost(url);
			// Attaches previously saved cookies to the request before it is sent.
			UQUtils.AddCookies(httpPost, context);
			List<NameValuePair> lstParamer = new ArrayList<NameValuePair>();
			StringBuffer request = new StringBuffer();
			if (paramer != null) {
				Set<Map.Entry<String, String>> set = paramer.entrySet();
				Iterator<Map.Entry<String, String>> itr = set.iterator();
				Map.Entry<String, String> entry;
				while (itr.hasNext()) {
					entry = itr.next();
					lstParamer.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
					// Builds a log-only copy of the parameters as key=value#. For example,
					// {a=1,b=2} gives a=1#b=2# in HashMap iteration order; this string is not
					// sent.
					request.append(entry.getKey()).append("=")
							.append(entry.getValue()).append("#");
				}
			}

			// 设置编码
			UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(
					lstParamer, "utf-8");
			httpPost.setEntity(uefEntity);

			Logger.d("ConnectionNet.request.url--->: " + url);
			Logger.d("ConnectionNet.request--->: " + request.toString());
			HttpResponse resp = httpClient.execute(httpPost);
			// Cookies from the response are stored in the private "Cookie" preferences so that
			// later connectService calls can send them.
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("Cookie",
							Context.MODE_PRIVATE);
			UQUtils.SaveCookies(resp, context, sharedPreferences);
			int stateCode = resp.getStatusLine().getStatusCode();
			// Any HTTP status is wrapped in JSON; only a caught exception produces null.
			return getCodeInfor(stateCode, resp, context);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 不带Cookie的联网请求
	 * @param urlStr
	 * @param paramer
	 * @return
	 */
	static public JSONObject connectServiceByHttp(String urlStr,HashMap<String, String> paramer, Context context){
		try {
			
			// The connection must open within 10 seconds and each read may wait at most 5 seconds;
			// a timeout surfaces as an IOException and the method returns null.
			HttpParams httpParams=new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);// 设置连接超时和 Socket 超时
			HttpConnectionParams.setSoTimeout(httpParams, 5000);

			DefaultHttpClient client = new DefaultHttpClient(httpParams);
			
			HttpPost post = new HttpPost(urlStr);
			
			List<NameValuePair> lstParamer = new ArrayList<NameValuePair>();
			StringBuffer request = new StringBuffer();
			if (paramer != null) {
				Set<Map.Entry<String, String>> set = paramer.entrySet();
				Iterator<Map.Entry<String, String>> itr = set.iterator();
				Map.Entry<String, String> entry;
				while (itr.hasNext()) {
					entry = itr.next();
					lstParamer.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
					request.append(entry.getKey()).append("=")
							.append(entry.getValue()).append("#");
				}
			}

			Logger.d("ConnectionNet.connectServiceByHttp.request.url--->: " + urlStr);
			Logger.d("ConnectionNet.connectServiceByHttp.request--->: " + request.toString());
			
			HttpEntity requestEntity = new UrlEncodedFormEntity(lstParamer,
					"UTF-8");
			post.setEntity(requestEntity);

			HttpResponse response = client.execute(post);

			int stateCode = response.getStatusLine().getStatusCode();
			
			// The body is read inside getCodeInfor, which must stay before shutdown, because
			// shutdown releases the connection the body is read from.
			JSONObject result = ConnectionNet.getCodeInfor(stateCode, response, context);
			client.getConnectionManager().shutdown();
			return result;
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 通过返回码来获取对应的信息
	 * 
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	public static JSONObject getCodeInfor(int stateCode, HttpResponse resp,
			Context context) throws JSONException,
			UnsupportedEncodingException {
		// Fallback text, used when a non-200 response has no result header.
		String infor = CusRes.getIns().getResString(
				"upay_sdk_txt_service_error");
		JSONObject resultJson = new JSONObject();
		switch (stateCode) {
		case HttpURLConnection.HTTP_OK:
			// For 200 the body text replaces the fallback, even when the body is empty.
			infor = getSuccessInfor(resp);
			break;
		default:
			// 统一获取header头中的状态信息，有些状态码可能没有header头信息，做个检测
			Header msgHeader = resp.getFirstHeader(Constants.RESULT_INFOR);
			// The header value is URL-decoded as UTF-8, so for example a+b%21 becomes "a b!".
			if (msgHeader != null) {
				infor = URLDecoder.decode(msgHeader.getValue(), "utf-8");
			}

			break;
		}

		// Example: a 404 with no header yields the code 404 and the service-error text under the
		// two key names from Constants.
		resultJson.put(Constants.STATUSCODE, stateCode);
		resultJson.put(Constants.STATURSINFOR, infor);
		Logger.d("ConnectionNet.response--->: " + resultJson.toString());
		return resultJson;
	}

	/**
	 * 返回码为200时的解析
	 * 
	 * @param resp
	 * @return
	 */
	public static String getSuccessInfor(HttpResponse resp) {
		String infor = "";
		// A null response gives an empty string.
		if (resp == null) {
			return infor;
		}

		HttpEntity entity = resp.getEntity();
		try {
			InputStream in = entity.getContent();
			BufferedInputStream buffIn = new BufferedInputStream(in);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] temp = new byte[512];
			// Copies the body in 512-byte chunks until the end of the stream.
			while (true) {
				int byteSize = buffIn.read(temp);
				if (byteSize == -1) {
					break;
				}
				out.write(temp, 0, byteSize);
			}
			// Bytes are decoded with the platform default charset and trimmed. If reading fails,
			// the result stays empty.
			infor = new String(out.toByteArray()).trim();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return infor;
	}

}

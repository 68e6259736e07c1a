/*
 * Sends game-server reports over HTTP through a single shared instance. submmitChannelData builds
 * a nine-element String array and runs TaskForUploadServerId, which posts the fields as a UTF-8
 * form with 20-second connection and read timeouts, reads the reply with convertStreamToString,
 * and maps it to "success" or "failed" for onPostExecute to log. The task is a non-static inner
 * class, so it is created through the object returned by getConnectInstance.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.os.AsyncTask;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class ConnectServerUtil {

	/**
	 * Created eagerly; getConnectInstance always returns this same object.
	 */
	private static final ConnectServerUtil instance=new ConnectServerUtil();
	
	public static ConnectServerUtil getConnectInstance(){
		
		return instance;
	}
	
	/**
	 * Lines are joined without separators, so a multi-line body becomes one string. Once the
	 * reader exists the stream is closed in every case; a read error returns what was read so far,
	 * and a failure creating the reader returns null.
	 */
	public String convertStreamToString(InputStream is) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
class TaskForUploadServerId extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// Stays "failed" unless every step succeeds; any exception, including a short params
			// array, is caught and leaves it unchanged.
			String responseStr="failed";
			
			try {
				// Indices 0 to 8 must match the array built in submmitChannelData.
				String url=params[0];
				String srcUserId=params[1];
				String srcToken=params[2];
				String srcServerId=params[3];
				String srcChannelAction=params[4];
				String srcChannelId=params[5];
				String srcExtInfo=params[6];
				String srcAppId=params[7];
				String srcCpId=params[8];
				
				HttpClient httpClient=UPayGameChannelHelper.getNewHttpClient();
				
				httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
				httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
				LogHelper.out("ConnectServerUtil>---serverId数据上报地址 URL_REPORT=", url);
		        HttpPost httpPost=new HttpPost(url);	
		        List<NameValuePair> parameters=new ArrayList<NameValuePair>();
		        parameters.add(new BasicNameValuePair("userId", srcUserId));
		        parameters.add(new BasicNameValuePair("serverId", srcServerId));
		        parameters.add(new BasicNameValuePair("token", srcToken));
		        parameters.add(new BasicNameValuePair("channeAction", srcChannelAction));
		        parameters.add(new BasicNameValuePair("channelId", srcChannelId));
		        parameters.add(new BasicNameValuePair("extInfo", srcExtInfo));
		        parameters.add(new BasicNameValuePair("appId", srcAppId));
		        parameters.add(new BasicNameValuePair("cpId", srcCpId));
		        
		        // token不写入日志
		        String logParams=String.valueOf(parameters);
		        // The token is masked only in the logged copy; the posted form still carries it,
		        // and a null or empty token skips masking.
		        if (srcToken!=null&&srcToken.length()>0) {
		        	logParams=logParams.replace(srcToken, "***");
		        }
		        LogHelper.out("ConnectServerUtil>---serverId数据上 params=", logParams);
		        
		        UrlEncodedFormEntity formEntity=new UrlEncodedFormEntity(parameters, "utf-8");
		        httpPost.setEntity(formEntity);
		        HttpResponse httpResponse=httpClient.execute(httpPost);
		        // Success needs both HTTP 200 and a JSON body whose respCode string is "200"; a
		        // null body from convertStreamToString or non-JSON text throws into the catch.
		        if (httpResponse.getStatusLine().getStatusCode()==200) {
		        	
		        	InputStream inputStream=httpResponse.getEntity().getContent();
					String result=convertStreamToString(inputStream);
		        	JSONObject jsonObject=new JSONObject(result);
		    		if (jsonObject.getString("respCode").equals("200")) {
		    			responseStr="success";
		    		}
		        }
		        
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return responseStr;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// result is never null here, because doInBackground returns one of two fixed strings.
			if (result.equals("success")) {
				LogHelper.out("ConnectServerUtil-------->", "上报成功");
			}else {
				LogHelper.out("ConnectServerUtil-------->", "上报失败");
			}
		}
	
	}

}

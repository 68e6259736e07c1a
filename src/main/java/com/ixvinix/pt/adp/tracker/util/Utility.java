/*
 * Builds a tracking GET URL from the application id, goal, device id and optional extra params,
 * sends it, and returns the HTTP status code. Also turns a string into a fixed-length MD5 hex id.
 */
package com.ixvinix.pt.adp.tracker.util;

import com.ixvinix.pt.util.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

public class Utility {

	private static final String SDK_VERSION = "1.2";
	private static final String TAG = "Utility";
	private static final String DIGEST_ALGORITHM = "MD5";
	
	/**
	 * Connect timeout, in milliseconds; the read timeout below is also in milliseconds.
	 */
	private static final int TIMEOUT_CONNECTIVE = 4500;
	private static final int TIMEOUT_READ = 6000;
	private static final String PARAMETER_PREFIX = "p";
	/**
	 * MessageFormat fills {0} with the application id, {1} with the goal and {2} with the device
	 * id; the version is fixed when the class loads.
	 */
	private static final String PATTERN = "http://track.example/rtracker/g/b?pid={0}&gname={1}&s={2}&v="+SDK_VERSION;//default fix parameters version
	
	public static int reportToServer(String applicationId, String goal, List<String> params, String id) throws IOException {		
		// Application id and goal are URL-encoded, but the id is inserted as is; hex output from
		// convertToMD5ID needs no encoding.
		String urlStr = MessageFormat.format(PATTERN, URLEncoder.encode(applicationId, "UTF-8"), URLEncoder.encode(goal, "UTF-8"), id);
		if (params != null && params.size() > 0) {
			// extra parameters are sent as p1, p2, ...
			Iterator<String> iter = params.iterator();
			StringBuffer bf = new StringBuffer();
			int parNum = 1;
			while (iter.hasNext()) {
				// For example, params ["a", "b c"] become "p1=a&p2=b+c&", because URLEncoder turns
				// a space into a plus sign.
				bf.append(PARAMETER_PREFIX).append(parNum).append("=").append(URLEncoder.encode(iter.next(), "UTF-8")).append("&");
				parNum++;
			}
			String parametersStr = bf.toString();
			// Drops the trailing separator left by the loop before the part is joined to the URL
			// with its own "&".
			if (parametersStr.endsWith("&"))
				parametersStr = parametersStr.substring(0, parametersStr.length()-1);
			Log.d(TAG, "new parameters part : " + parametersStr);
			urlStr = urlStr +"&"+ parametersStr;
		} 
		
		Log.d(TAG, "urlStr : " + urlStr);
		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();		
		conn.setConnectTimeout(TIMEOUT_CONNECTIVE);
		conn.setReadTimeout(TIMEOUT_READ);
		// getResponseCode sends the request and reads only the status; the response body is never
		// read.
		int returnCode = conn.getResponseCode();		
		conn.disconnect();
		Log.d(TAG, "returnCode : " + returnCode);
		return returnCode;
	}
	
	/**
	 * Returns 32 lowercase hex characters, or "" for null input or when MD5 is unavailable. Input
	 * bytes use the platform default charset.
	 */
	public static String convertToMD5ID(String string){
		String rtn = "";
		if (string == null)	{
			return rtn;
		} else {
			try {
				MessageDigest md = MessageDigest.getInstance(DIGEST_ALGORITHM);
				md.update(string.getBytes());
				// Signum 1 keeps the number positive, but toString drops leading zero digits; a
				// digest starting with byte 0x0a gives 31 characters, and the loop pads it back to
				// 32.
				BigInteger hash = new BigInteger(1, md.digest());
				rtn = hash.toString(16);
				while (rtn.length() < 32) {
					rtn = "0" + rtn;
				}
				return rtn;
			} catch (NoSuchAlgorithmException e) {//default set as "";
				Log.e(DIGEST_ALGORITHM, e.getMessage());
			}
		}
		return rtn;//can't convert => return ""
	}
}

/*
 * Static helpers for the SDK: reading single keys from a bundled properties asset, reading
 * manifest meta-data, hashing the app's signing certificates, formatting the default time zone and
 * prefixing order notice URLs. initMode picks the debug environment from the TQ_debugMode
 * meta-data and passes it to setDebugMode. That method first sets log verbosity from the UQMODE
 * meta-data through setLogDebug, then stores the flag in the DebugMode preferences that
 * getDebugMode reads back. The nested hex and MD5 helpers turn the joined signature strings into a
 * lowercase hex digest.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
public class UPayGameUtils {
	/**
	 * Loads the whole properties asset on every call and returns pubChannel; a missing asset or
	 * key gives null, and the exception is only printed.
	 */
	public static String getPubChannel(Context act){
		
	    InputStream inputStream = null;
		Properties p = new Properties();
		String value =null;
		try {  
		    inputStream = act.getAssets().open("UPayinland.properties");
		    p.load(inputStream);
		    inputStream.close();
		    value =p.getProperty("pubChannel");
		} catch (Exception e1) {
		    e1.printStackTrace();
		}
		return value;
	}
	
    /**
     * Same load-and-lookup as getPubChannel, but for countryName.
     */
    public static String getCountryName(Context act){
		
	    InputStream inputStream = null;
		Properties p = new Properties();
		String value =null;
		try {  
		    inputStream = act.getAssets().open("UPayinland.properties");
		    p.load(inputStream);
		    inputStream.close();
		    value =p.getProperty("countryName");
		} catch (Exception e1) {
		    e1.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Same pattern, for pubChannelType; null when the asset or the key is absent.
	 */
	public static String getPubChannelType(Context act){
		
	    InputStream inputStream = null;
		Properties p = new Properties();
		String value =null;
		try {  
		    inputStream = act.getAssets().open("UPayinland.properties");
		    p.load(inputStream);
		    inputStream.close();
		    value =p.getProperty("pubChannelType");
		} catch (Exception e1) {
		    e1.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Returns switchAccountEnable as the raw property string rather than a boolean; null when it
	 * is missing.
	 */
	public static String getSwitchAccount(Context act){
		
	    InputStream inputStream = null;
		Properties p = new Properties();
		String value =null;
		try {  
		    inputStream = act.getAssets().open("UPayinland.properties");
		    p.load(inputStream);
		    inputStream.close();
		    value =p.getProperty("switchAccountEnable");
		} catch (Exception e1) {
		    e1.printStackTrace();
		}
		return value;
	}
	
	public static boolean getDebugMode(Context act){
		// Reads the flag that setDebugMode writes; false if none has been stored yet.
		SharedPreferences prefs = act.getSharedPreferences("DebugMode",Context.MODE_PRIVATE);
		return prefs.getBoolean("DebugMode",
				false);
	}
	
	public static String convertStreamToString(InputStream is) throws Exception {  
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// Line breaks are dropped because each line is appended with no separator, so "a\nb"
			// becomes "ab".
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Read errors are rethrown, and the finally block still closes the stream.
			throw e;
		} finally {
			try {
				// The stream is closed on every path, so callers must not reuse it afterwards.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
     * @title:获取应用的签名
     */
    public static String getSignatureMD5(Context ctx) {
    	try {
    		PackageManager pm = ctx.getPackageManager();
    		StringBuilder sb = new StringBuilder();
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            // Joins every signing certificate in order before hashing, so an app with two signers
            // gives one hash of the combined text.
            for (Signature sig : packageInfo.signatures) {
                sb.append(sig.toCharsString());
            }
            return MD5Util.md5Hex(sb.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 获取AndroidManifest.xml中的meta-data的value
     * @param context 上下文
     * @param key 要获取的key对应的value
     * @return Object 返回的类型，Boolean,String,Integer，Float等都可能
     */
    public static Object  getMetaDataValue(Context context,String key) 
    {
        Object value = null;
        try{
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo == null ? null : applicationInfo.metaData;
            if (null != metaData) 
            {
            	// The value keeps its manifest type, so callers cast it, as initMode does with
            	// Boolean and setLogDebug with Integer.
            	value = metaData.get(key);
            }
        }catch (Exception e){
        	e.printStackTrace();
        	
        }
        return value;
    }

	public static String getCurrentTimeZone(){
		TimeZone tz = TimeZone.getDefault();
		// Only the raw offset is used, so daylight saving is not included; UTC+8 gives GMT+08:00
		// between the marker texts.
		String timer = "USDK**时区    "+createGmtOffsetString(true, true, tz.getRawOffset()) +"  USDK**时区";
		LogHelper.out("UPayGameUtils-->getCurrentTimeZone-->USDK当前时区=",timer);
		return timer;
	}
	private static String createGmtOffsetString(boolean includeGmt,
            boolean includeMinuteSeparator, int offsetMillis) {
        // Integer division drops seconds; for example, -19800000 ms gives -330 minutes, so the
        // sign is '-' and the output is GMT-05:30.
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // Capacity 9 fits the longest output, such as GMT+05:30.
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }
	/**
	 * Left-pads with zeros up to count digits; 5 becomes 05, and 123 is longer than the count, so
	 * it is appended unchanged.
	 */
	private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

	private static  class HexUtil {

		private static final String HEX_CHARS = "0123456789abcdef";

		public static  String toHexString(byte[] b) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				// Writes the high nibble, then the low one: byte 0xA5 (-91) gives 'a' then '5',
				// because the unsigned shift plus the mask keeps negative bytes within 0..15.
				sb.append(HEX_CHARS.charAt((b[i] >>> 4) & 0xf));
				sb.append(HEX_CHARS.charAt(b[i] & 0xf));
			}
			return sb.toString();
		}

		public static  byte[] toByteArray(String s) {
			// Consumes two hex characters per byte, so an odd trailing character is ignored; "a5f"
			// gives the single byte 0xA5.
			byte[] buf = new byte[s.length() / 2];
			int j = 0;
			for (int i = 0; i < buf.length; i++) {
				buf[i] = (byte) ((Character.digit(s.charAt(j++), 16) << 4) | Character
						.digit(s.charAt(j++), 16));
			}

			return buf;
		}

	}

	private static  class MD5Util {
		static MessageDigest getDigest() {
			try {
				return MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				// this should never happen
				throw new RuntimeException(e);
			}

		}

		public static  byte[] md5(byte[] data) {
			MessageDigest digest = getDigest();
			return digest.digest(data);
		}

		public static  byte[] md5(String data) {
			// Converts the text to bytes with the platform default charset.
			return md5(data.getBytes());
		}

		public static  String md5Hex(byte[] data) {
			return HexUtil.toHexString(md5(data));
		}

		public static  String md5Hex(String data) {
			return HexUtil.toHexString(md5(data));
		}


	}

	public static	 UserOrder resetNoticeUrl(UserOrder userOrder){
		String noticeUrl = userOrder.getNoticeUrl();
		// Prefixes in place and returns the same order object; a URL already starting with SI-,
		// such as SI-abc, is left as is.
		if(!noticeUrl.startsWith("SI-")){
			noticeUrl = "SI-"+noticeUrl;
			userOrder.setNoticeUrl(noticeUrl);
			
		}
		return userOrder;
	}

	public static void initMode(Context context ){
		// The meta-data is read twice: once to test that it exists, then again for the cast.
		if(getMetaDataValue(context, "TQ_debugMode")!=null){
			try{
				// A non-Boolean value such as a string throws a cast exception, and the catch then
				// selects the online mode.
				boolean debugMode = (Boolean)getMetaDataValue(context, "TQ_debugMode");
				if(debugMode){
					LogHelper.out("UPayGameSDK>---initApplication>---initApplication>---devuser", "0>>>>>"+debugMode);
					UPayGameUtils.setDebugMode(context,true);
				    LogHelper.out("UPayGameSDK>---initApplication>---initApplication>--- 设置debug模式", "测试环境开始");
				    
				}else{
					LogHelper.out("UPayGameSDK>---initApplication>---initApplication>---devuser", "1>>>>>"+debugMode);
					UPayGameUtils.setDebugMode(context,false);
				    LogHelper.out("UPayGameSDK>---initApplication>---initApplication>--- 设置debug模式", "线上环境开始");
				    
				}
				LogHelper.out("UPayGameSDK>---initApplication>---initApplication>---devuser  debugMode", debugMode+"");
			}catch(Exception e){
				e.printStackTrace();
				LogHelper.out("UPayGameSDK>---initApplication>---devuser", "2>>>>>exception");
				UPayGameUtils.setDebugMode(context,false);
				LogHelper.out("UPayGameSDK>---initApplication>---upay 异常设置debug模式", "线上环境开始");
			}
		}else{
			LogHelper.out("UPayGameSDK>---initApplication>---devuser", "3>>>>>false");
			// With no meta-data entry, the online mode is chosen too.
			UPayGameUtils.setDebugMode(context,false);
			LogHelper.out("UPayGameSDK>---initApplication>---upay 设置debug模式", "线上环境开始");
			
			
		}
	}
	private static void setDebugMode(Context ctx, boolean flag){
		try{
			// Log verbosity comes from UQMODE, separately from the flag, and is set before the
			// flag is stored.
			setLogDebug(ctx);
			LogHelper.out("UPayGameSDK>---setDebugMode>---", "SDK 游戏setDebugMode启动");
			
			SharedPreferences pre = ctx
					.getSharedPreferences("DebugMode", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pre.edit();
			edit.putBoolean("DebugMode", flag);
			// commit writes synchronously, so getDebugMode sees the new value as soon as this
			// returns.
			edit.commit();
			LogHelper.out("UPayGameSDK>---setDebugMode>---UPay debugMode===", flag);
			// Each branch only fetches and logs the matching server URL; nothing here stores it.
			if(!flag){
				String usdkOnline = UPayGameChannelHelper.getUsdkUrlOnline(ctx);
				LogHelper.out("UPayGameSDK>---setDebugMode>---setDebugMode(Context context, boolean flag)>---usdkOnline===", usdkOnline);
				
				
			}else {
				String usdkTest= UPayGameChannelHelper.getUsdkUrlTest(ctx);
				LogHelper.out("UPayGameSDK>---setDebugMode>---setDebugMode(Context context, boolean flag)>---usdkTest===", usdkTest);
			}
			LogHelper.out("UPayGameSDK>---setDebugMode>--- 设置debug模式", "结束");
			
			
		}catch(Exception e){
			e.printStackTrace();
			LogHelper.out("UPayGameSDK>---setDebugMode>--- 设置debug模式", "结束：出现异常");
			
		}
	}
	private static void setLogDebug(Context ctx){
		// Only an Integer UQMODE of 0 enables logging; a missing entry, another number or a
		// non-Integer value (caught as a cast error) disables it.
		Object debugObj =  UPayGameUtils.getMetaDataValue(ctx, "UQMODE");
    	SharedPreferences pre = ctx
			.getSharedPreferences("LogDebugMode", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = pre.edit();
		if(debugObj == null){
  		    // Each branch sets both the static flag on the SDK class and a persisted copy in the
  		    // LogDebugMode preferences.
  		    UPayGameSDK.isDebug = false;
  		    edit.putBoolean("LogDebugMode", false);
		}else{
  		   try{
  		    int uqMode = (Integer)debugObj;
  		    if(uqMode == 0){
  		    	UPayGameSDK.isDebug = true;
  		    	edit.putBoolean("LogDebugMode", true);
  		    }else{
  		    	UPayGameSDK.isDebug = false;
  		    	edit.putBoolean("LogDebugMode", false);
  		    }
  		   }catch(Exception e){
  			   e.printStackTrace();
  			  UPayGameSDK.isDebug = false;
  			edit.putBoolean("LogDebugMode", false);
  		   }
  	    }
		// One commit covers every branch, since the branches only stage the value.
		edit.commit();
	}
}

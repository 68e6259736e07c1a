/*
 * Sends game lifecycle events to a statistics server as signed HTTP form posts. init picks the key
 * and URL by debug mode, hands device details to the Lua global setPhoneInfos and posts the launch
 * event. setGameLogin stores the user, account and server ids that later events carry, and the
 * pause, resume, logout and exit methods each post their own event id. The static fields are
 * written on the UI thread; getBaseData reads them for each event and postData sends it on a new
 * background thread.
 */
package com.bririrex.fsn;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.upay.util.CusRes;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStatics;
import com.taiqi.sl.fsn.LuaTable;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UDataSDK {
    /**
     * Start values, which init replaces. KEY is only mixed into the request hash and is never sent
     * itself.
     */
    public static String KEY = "YOUR_DEBUG_KEY";
    public static String URL = "http://test.gamestat.example/gamestat/data/sdk";

    /**
     * Sent as text in each event's "eventId" field, so EVENT_PAUSE is sent as "11".
     */
    public static int EVENT_LAUNCH = 4;
    public static int EVENT_PAUSE = 11;
    public static int EVENT_RESUME = 12;
    public static int EVENT_LOGOUT = 13;
    public static int EVENT_EXIT = 14;

    /**
     * Cleared only by setGamePause; setGameResume posts only while it is false, so repeated
     * resumes send one resume event.
     */
    public static boolean isActive = true;

    /**
     * init resets the last three to empty, so getBaseData leaves them out until setGameLogin sets
     * them.
     */
    public static String appId;
    public static String channelId;
    public static String serverId;
    public static String userId;
    public static String accountId;

    public static void init(final String appId, final String channelId) {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                isActive = true;

                UDataSDK.appId = appId;
                UDataSDK.channelId = channelId;
                serverId = "";
                userId = "";
                accountId = "";

                // The URL comes from a string resource whose name depends on the debug flag.
                if (AppActivity.isDebug()) {
                    KEY = "YOUR_DEBUG_KEY";
                    URL = CusRes.getInstance(AppActivity.appActivity).getResString("udata_url_debug");
                } else {
                    KEY = "YOUR_RELEASE_KEY";
                    URL = CusRes.getInstance(AppActivity.appActivity).getResString("udata_url_release");
                }
                
                // Device details go to Lua on the GL thread, because the Lua global must be called
                // there; this queued task and the launch post below run independently.
                AppActivity.appActivity.runOnGLThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        LuaTable data = new LuaTable();
                        data.add("imei", CommonUtil.getDeviceID(AppActivity.appActivity));
                        data.add("deviceId", CommonUtil.getDeviceID(AppActivity.appActivity));
                        data.add("mac", CommonUtil.getMacID(AppActivity.appActivity));
                        data.add("resolution", CommonUtil.getResolution(AppActivity.appActivity));
                        data.add("os", "android");
                        data.add("osVersion", android.os.Build.VERSION.RELEASE);
                        data.add("model", android.os.Build.MODEL);
                        
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setPhoneInfos", data.toString());
                    }
                });
                // The ids were just reset, so the launch event carries appId and channelId but no
                // user, account or server id.
                postData(URL, getBaseData(EVENT_LAUNCH));
            }
        });
    }

    public static void setGameLogin(final String userId, final String accountId, final String serverId) {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // A resume right after login posts nothing, because isActive is already true here.
                isActive = true;
                
                UDataSDK.userId = userId;
                UDataSDK.accountId = accountId;
                // The id is URL-encoded here and the form body encodes it again, so "S 1" is
                // stored as "S+1", and the server sees "S+1" after decoding the form.
                UDataSDK.serverId = URLEncoder.encode(serverId);
            }
        });
    }

    public static void setGamePause() {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // Clearing the flag first lets the next setGameResume post EVENT_RESUME.
                isActive = false;
                postData(URL, getBaseData(EVENT_PAUSE));
            }
        });
    }

    public static void setGameResume() {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (!isActive) {
                    isActive = true;
                    postData(URL, getBaseData(EVENT_RESUME));
                }
            }
        });
    }

    public static void setLogout() {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                postData(URL, getBaseData(EVENT_LOGOUT));
            }
        });
    }

    public static void exitGame() {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                postData(URL, getBaseData(EVENT_EXIT));
            }
        });
    }
    
    public static String getNowDate() {
        Date currentTime = new Date();
        // A new formatter is built on each call, using the device's default time zone and a
        // 24-hour clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(currentTime);
    }
    
    /**
     * Builds one event from the device details, the current time, the event id and the stored ids.
     * A null or empty user, account or server id is left out.
     */
    public static JSONObject getBaseData(int eventId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imei", CommonUtil.getDeviceID(AppActivity.appActivity));
            jsonObject.put("deviceId", CommonUtil.getDeviceID(AppActivity.appActivity));
            jsonObject.put("mac", CommonUtil.getMacID(AppActivity.appActivity));
            jsonObject.put("resolution", CommonUtil.getResolution(AppActivity.appActivity));
            jsonObject.put("os", "android");
            jsonObject.put("osVersion", android.os.Build.VERSION.RELEASE);
            jsonObject.put("model", android.os.Build.MODEL);
            jsonObject.put("dataTime", getNowDate());
            jsonObject.put("eventId", eventId + "");
            jsonObject.put("appId", appId);
            jsonObject.put("channelId", channelId);
            if (!TextUtils.isEmpty(userId)) {
                jsonObject.put("userId", userId);
            }
            if (!TextUtils.isEmpty(accountId)) {
                jsonObject.put("accountId", accountId);
            }
            if (!TextUtils.isEmpty(serverId)) {
                jsonObject.put("serverId", serverId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Each call starts its own thread. It sends the event wrapped in a one-element array, a
     * millisecond timestamp and a signature, and reads KEY only when the thread runs.
     */
    public static void postData(final String uriAPI, final JSONObject data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpPost httpRequest = new HttpPost(uriAPI);

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                        
                    String time = String.valueOf(System.currentTimeMillis());
                    JSONArray dataArray = new JSONArray();
                    dataArray.put(data);
                    // The hash is the MD5 hex of the exact array text and time that are sent, plus
                    // KEY. With time 123 it hashes "data=[{...}]&time=123&key=" followed by KEY.
                    String hash = UPayGameStatics.MD5Util.md5Hex("data=" + dataArray.toString() + "&time=" + time + "&key=" + KEY);
                        
                    params.add(new BasicNameValuePair("data", dataArray.toString()));
                    params.add(new BasicNameValuePair("time", time));
                    params.add(new BasicNameValuePair("hash", hash));
                    
                    // The form body is encoded as UTF-8.
                    httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    DefaultHttpClient client = new DefaultHttpClient();
                    HttpResponse httpResponse = client.execute(httpRequest);

                    // The response body is read and logged only for HTTP 200; other statuses log
                    // only the status line.
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        Log.i("UData", "Http back " + EntityUtils.toString(httpResponse.getEntity()));
                    }else {
                        Log.i("UData", "Error Response" + httpResponse.getStatusLine().toString());
                    }
                    client.getConnectionManager().shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

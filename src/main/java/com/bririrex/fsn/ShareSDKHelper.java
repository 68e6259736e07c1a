/*
 * Opens the one-key share dialog for a request from Lua and reports how the share ended to a Lua
 * callback. shareMessage parses a JSON parameter string on the UI thread, sets the dialog's title,
 * text, local image path and link, and shows it. Each of the three listener outcomes builds a
 * LuaTable with "success" and "msg" and passes it to callLuaFunctionWithString, which calls the
 * Lua function on the GL thread and then releases it.
 */
package com.bririrex.fsn;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.taiqi.sl.fsn.LuaTable;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class ShareSDKHelper {           
	/**
	 * Switches to the GL thread for the Lua bridge calls; the Lua function handle is released
	 * right after its single result is delivered, so it is not held once the share has ended.
	 */
	public static void callLuaFunctionWithString(final String data, final int functionId) {
		AppActivity.appActivity.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, data);
		        Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
			}
		});
	}

	public static void shareMessage(final String params, final int functionId) {
		AppActivity.appActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Every listed key must be present and mediaType must be an int, or a
					// JSONException jumps to the catch: the stack trace is printed, no dialog
					// appears and the Lua callback is never called.
					JSONObject jsonObject = new JSONObject(params);
					String content = jsonObject.getString("content");
					// 以下字段必须存在，但不使用其值
					jsonObject.getString("defaultContent");
					String imagePath = jsonObject.getString("image");
					String title = jsonObject.getString("title");
					String url = jsonObject.getString("url");
					jsonObject.getString("description");
					jsonObject.getInt("mediaType");
					
					// The SDK is initialised on every share, before the OnekeyShare object is
					// built.
					ShareSDK.initSDK(AppActivity.appActivity);
					OnekeyShare oks = new OnekeyShare();
					
					// 关闭sso授权
					oks.disableSSOWhenAuthorize();
					
					// 标题
					oks.setTitle(title);
					// 分享文本
					oks.setText(content);
					// 图片的本地路径
					oks.setImagePath(imagePath);
					// 分享链接
					oks.setUrl(url);
					
					// Only onComplete reports success as true; onError puts the platform's code in
					// the message, so code 5 gives "onError Code:5".
					oks.setCallback( new PlatformActionListener() {
						
						@Override
						public void onError(Platform plat, int code, Throwable throwable) {
							throwable.printStackTrace();
							LuaTable ret = new LuaTable();
							ret.add("success", false);
							ret.add("msg", "onError Code:" + code);

							callLuaFunctionWithString(ret.toString(), functionId);
						}
						
						@Override
						public void onComplete(Platform plat, int code, HashMap<String, Object> result) {
							LuaTable ret = new LuaTable();
							ret.add("success", true);
							ret.add("msg", "onComplete");
							
							callLuaFunctionWithString(ret.toString(), functionId);
						}
						
						@Override
						public void onCancel(Platform plat, int code) {
							LuaTable ret = new LuaTable();
							ret.add("success", false);
							ret.add("msg", "onCancel");

							callLuaFunctionWithString(ret.toString(), functionId);
						}
					});
					
					// 启动分享GUI
					oks.show(AppActivity.appActivity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

/*
 * Base class for a channel SDK driven from Lua. SDKHelper calls its abstract login, pay, logout
 * and similar methods with a Lua callback id, and implementations answer by posting a result
 * string back to Lua on the GL thread through the callLua helpers. The final onCreate stores the
 * activity before calling the subclass hook, and the callback helpers use that activity, so it
 * must run first. The lifecycle methods do nothing unless a subclass overrides them.
 */
package com.bririrex.fsn;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.taiqi.sl.fsn.LuaTable;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public abstract class IGameSDK {

    /**
     * Result codes sent to Lua in the "code" field.
     */
    public final static int CODE_SUCCESS = 0;
    public final static int CODE_FAIL = 1;
    public final static int CODE_CANCEL = 2;

    /**
     * 渠道方日志的标记
     */
    protected void log(String msg) {
        Log.d("IGameSDK", msg);
    }

    protected AppActivity appActivity;

    /**
     * 初始化SDK
     */
    public abstract void initSDK(String params, int functionId, int onresume);

    /**
     * 登录SDK
     */
    public abstract void login(String params, int functionId);

    /**
     * 登出SDK
     */
    public abstract void logout(String params, int functionId);

    /**
     * 支付SDK
     */
    public abstract void pay(String params, int functionId);

    /**
     * 游戏角色数据上报
     *
     * @param params
     */
    public abstract void submmitData(String params, int functionId);

    /**
     * 退出游戏
     */
    public abstract void exitGame(String params, int functionId);

    /**
     * 隐藏渠道账号切换按钮
     */
    public abstract void hideSwitchAccount(String params, int functionId);

    /**
     * 防沉迷
     */
    public void antiAddiction(String params, int functionId) {
        // By default this reports success at once with a fixed message and frees the callback;
        // params is ignored.
        LuaTable luaTable = new LuaTable();
        luaTable.add("code", CODE_SUCCESS);
        luaTable.add("msg", "??\ufffd\ufffd??\u8ff7\ufffd?????\ufffd????");
        callLuaFunctionWithString(luaTable.toString(), functionId);
    }

    /**
     * 实名登记
     */
    public void realNameRegistration(String params, int functionId) {
        LuaTable luaTable = new LuaTable();
        luaTable.add("code", CODE_SUCCESS);
        luaTable.add("msg", "\ufffd??????\ufffd\ufffd?????\ufffd????");
        callLuaFunctionWithString(luaTable.toString(), functionId);
    }

    /**
     * 获取渠道信息
     */
    public String getPubChannel() {
        // By default the channel is an empty string.
        return "";
    }

    /***************************** 以下生命周期的方法，如果不覆盖，则不做任何处理 ****************************/

    protected abstract void onCreate(Bundle savedInstanceState);

    /**
     * Declared final, so a subclass cannot skip storing the activity that the callback helpers
     * need.
     */
    public final void onCreate(AppActivity activity, Bundle savedInstanceState) {
        appActivity = activity;
        onCreate(savedInstanceState);
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onBackPressed() {
    }

    /**
     * Runs the callback once on the GL thread and then releases it, so the same functionId must
     * not be used again afterwards.
     */
    protected void callLuaFunctionWithString(final String data, final int functionId) {
        appActivity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, data);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
                log(data);
            }
        });
    }

    /**
     * Leaves the callback registered, so it can receive further results until it is released
     * elsewhere.
     */
    protected void callLuaRetainFunctionWithString(final String data, final int functionId) {
        appActivity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, data);

                log(data);
            }
        });
    }

    /**
     * Calls a global Lua function by name, so there is no callback id to release.
     */
    protected void callLuaGlobalFunctionWithString(final String data, final String functionName) {
        appActivity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(functionName, data);
                log(data);
            }
        });
    }
}

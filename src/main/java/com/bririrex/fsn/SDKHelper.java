/*
 * Static bridge between the game and a single IGameSDK instance. initSDKHelper stores the
 * activity, creates the channel implementation once and runs its onCreate. That call must come
 * first, because every other method uses the stored activity or instance. Game calls such as login
 * and pay are posted to the UI thread, while lifecycle calls and getPubChannel run directly on the
 * caller's thread.
 */
package com.bririrex.fsn;

import android.content.Intent;
import android.os.Bundle;

import com.taiqi.sl.fsn.LuaUPayGameSDK;

public class SDKHelper {

    private static AppActivity appActivity;
    /**
     * Created on the first initSDKHelper call and reused afterwards.
     */
    private static IGameSDK iGameSDK = null;

	public static void initSDKHelper(AppActivity activity,Bundle savedInstanceState){
		appActivity = activity;
		if (iGameSDK == null) {
			iGameSDK =  new LuaUPayGameSDK();

		}
        // Runs on every call, so a recreated activity replaces the one the SDK posts its callbacks
        // to.
        iGameSDK.onCreate(activity, savedInstanceState);
    }

	public static void initSDK(final String params, final int functionId, final int onresume) {
        // Posting makes the SDK call run on the UI thread whatever the caller's thread is, and
        // this method returns before that call happens.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.initSDK(params, functionId, onresume);
            }
        });
    }

    /**
     * These methods do nothing.
     */
    public static void initShareSDK(String data) {
    }

    public static void setServerID(String data) {
    }

    public static void setServerID() {

    }

    /**
     * 登录SDK
     */
    public static void login(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.login(params, functionId);
            }
        });
    }

    /**
     * 登出SDK
     */
    public static void logout(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.logout(params, functionId);
            }
        });
    }

    /**
     * 支付SDK
     */
    public static void pay(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.pay(params, functionId);
            }
        });
    }

    /**
     * 游戏角色数据上报
     *
     * @param params
     */
    public static void submmitData(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.submmitData(params, functionId);
            }
        });
    }

    /**
     * 退出游戏
     */
    public static void exitGame(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.exitGame(params, functionId);
            }
        });
    }


    /**
     * 隐藏渠道账号切换按钮
     */
    public static void hideSwitchAccount(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.hideSwitchAccount(params, functionId);
            }
        });
    }

	/**
	 * Uses IGameSDK's default success reply unless the channel implementation overrides it.
	 */
	public static void antiAddiction(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.antiAddiction(params, functionId);
            }
        });
    }
	public static void realNameRegistration(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.realNameRegistration(params, functionId);
            }
        });
    }

    /**
     * 当前游戏渠道
     */
    public static String getPubChannel() {
        // Runs synchronously and is valid only after initSDKHelper, which is why
        // AppActivity.initSDK calls it right after that.
        return iGameSDK.getPubChannel();
    }

    /**************************** 以下生命周期的方法，转发给当前渠道SDK ****************************/

    public static void onRestart() {
        iGameSDK.onRestart();
    }

    public static void onPause() {
        iGameSDK.onPause();
    }

    public static void onResume() {
        iGameSDK.onResume();
    }

    public static void onStop() {
        iGameSDK.onStop();
    }

    public static void onDestroy() {
        iGameSDK.onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        iGameSDK.onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        iGameSDK.onNewIntent(intent);
    }

    public static void onBackPressed() {
        iGameSDK.onBackPressed();
    }

    /**
     * Finishing the activity leads to AppActivity.onDestroy, which ends the process.
     */
    public static void endGame() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appActivity.finish();
            }
        });
    }
}

/*
 * Contract that a channel implementation must fulfil so that `UPayGame` can forward to it. The
 * class named by `channelImpl` in the assets properties file is instantiated reflectively and cast
 * to this type. It covers application setup and teardown, activity initialization with a callback,
 * login, logout, exit, payment, channel data submission, Activity lifecycle hooks, anti-addiction
 * and real-name checks, and account binding. Methods that take a callback should report their
 * outcome through it, because `UPayGame` calls a failure callback only when the method throws.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.CpInfo;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

/**
 * 渠道实现类需要实现的代理接口
 */
public interface UPayGameProxy {
    /**
     * SDK应用程序初始化
     *
     * @param context 安卓上下文
     */
    void initApplication(Context context);

    /**
     * SDK应用程序注销
     *
     * @param context 安卓上下文
     */
    void destoryApplication(Context context);

    /**
     * 初始化SDK条目
     *
     * @param activity       活动
     * @param upayGameInit 初始化回调接口
     */

    void initActivity(Activity activity, UPayGameInit upayGameInit);

    /**
     * 初始化SDK条目
     *
     * @param activity       活动
     * @param upayGameInit 初始化回调接口
     * @param cpInfo         升级修复的信息
     */
    void initActivity(Activity activity, UPayGameInit upayGameInit, CpInfo cpInfo);

    /**
     * The capitalized name is what `UPayGame.login` calls, so renaming it breaks both that call
     * and every implementation.
     */
    void Login(Activity activity, UPayGameLogin upayGameLogin);

    void logout(Activity activity, UPayGameLogout upayGameLogout);

    void exit(Activity activity, UPayGameExit upayGameExit);

    /**
     * When this throws, `UPayGame` calls `onPayFail` on the same callback, so an implementation
     * should not report failure twice.
     */
    void pay(Activity activity, UserOrder payBean, UPayGamePay upayGamePay);

    void onCreate(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Has no callback; `UPayGame` prints and swallows any exception thrown here.
     */
    void submmitChannelData(ChannelBean channelBean);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    /**
     * Receives the Activity's result arguments unchanged from `UPayGame.onActivityResult`.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    // 防沉迷
    public void antiAddiction(String u_id,Activity activity,
                              UPayGameAntiAddiction callback);

    // 实名注册
    public void realNameRegistration(String u_id,Activity activity,
                                     final UPayGameRealNameRegistration mRealNameRegistration);

    // 渠道账号绑定
    void bindLogin(Activity activity, UPayGameLogin upayGameLogin, LoginRequest loginRequest);

    // 三方帐号绑定封装登陆
    void visitorBind2Thrid(Activity activity, UPayGameBind2Thrid callBack, LoginRequest loginRequest);
}

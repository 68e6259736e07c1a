/*
 * Public entry point for the app: one shared instance whose methods all forward unchanged to the
 * UQAdDispense singleton, which passes each call on to every registered channel layer. initUQAdSDK
 * must run first, because lifecycle and event calls made before it reach no channel.
 */
package com.android.uq.ad.plugin.core;

import android.app.Activity;

import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.dev.UQAdDispense;

/**
 * 接口类：统一App广告及数据渠道的入口
 */
public class UQAdSDK {

    private static final UQAdSDK instance = new UQAdSDK();

    private UQAdSDK() {
    }

    public static UQAdSDK getInstance() {
        return instance;
    }

    /**
     * 初始化广告补充工具
     *
     * @param activity
     */
    public void initUQAdSDK(Activity activity) {
        // Builds the channel list, or rebuilds it on a repeat call. Call it with a live Activity
        // before any other method.
        UQAdDispense.getInstance().initUQAdSDK(activity);
    }

    public void trackEvent(UQEvent uqEvent) {
        UQAdDispense.getInstance().trackEvent(uqEvent);
    }

    /**
     * 生命周期
     *
     * @param activity
     */
    public void onCreate(Activity activity) {
        UQAdDispense.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity) {
        UQAdDispense.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        UQAdDispense.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        UQAdDispense.getInstance().onDestroy(activity);
    }

    public void onResume(Activity activity) {
        UQAdDispense.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        UQAdDispense.getInstance().onPause(activity);
    }
}

/*
 * Base contract for a channel. Every method is a no-op, so a subclass overrides only the calls it
 * needs. UQAdDispense creates subclasses by reflection and relays calls to them.
 */
package com.android.uq.ad.plugin.core.dev;

import android.app.Activity;

import com.android.uq.ad.plugin.core.bean.UQEvent;

/**
 * 接口类：统一App广告及数据渠道的接口 ：使用规范
 */
public class UQAdMiddleLayer {

    /*
    初始化广告补充工具
    * */
    public void initUQAdSDK(Activity activity) {
    }

    //对应埋点
    public void trackEvent(UQEvent uqEvent) {
    }

    //生命周期
    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {

    }

    public void onCreate(Activity activity) {

    }

    public void onStart(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }
}

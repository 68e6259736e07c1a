/*
 * Shows a short Toast for each ad-layer call instead of reaching an ad network, so every callback
 * and its order become visible on screen. initUQAdSDK creates the Handler that all other methods
 * post through, so it must run first. If it has not run, those calls throw NullPointerException on
 * the unset handler. Each method forwards to the parent layer, then posts a Runnable, so the Toast
 * appears later from the Handler's queue rather than inline.
 */
package com.android.uq.ad.plugin.core.dev.test;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.dev.UQAdMiddleLayer;
import com.android.uq.ad.plugin.params.UQAdConstantValue;

public class UQTest extends UQAdMiddleLayer {
    private Activity activity;
    private Handler handler;

    @Override
    public void initUQAdSDK(final Activity actvity) {
        super.initUQAdSDK(actvity);
        this.activity = actvity;
        // The no-argument constructor binds to the calling thread's Looper, so this must run on a
        // thread that has one, usually the main thread, and every Toast then runs there.
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(actvity, "广告：initUQAdSDK>-run", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void trackEvent(final UQEvent uqEvent) {
        super.trackEvent(uqEvent);
        // The name is read on the caller's thread and captured for the Runnable. A null name makes
        // the first equals call throw when the posted task runs.
        final String name = uqEvent.getEventName();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Names are checked against four constants in order; any other name falls through
                // to the last branch, which shows a parameter-error message.
                if (name.equals(UQAdConstantValue.UQ_AD_LOGIN_EVENT)) {
                    Toast.makeText(activity, "广告：trackEvent>-run:登陆事件", Toast.LENGTH_SHORT).show();
                } else if (name.equals(UQAdConstantValue.UQ_AD_New_USER_GUIDE_EVENT)) {
                    Toast.makeText(activity, "广告：trackEvent>-run:新手引导事件", Toast.LENGTH_SHORT).show();
                } else if (name.equals(UQAdConstantValue.UQ_AD_PAY_EVENT)) {
                    Toast.makeText(activity, "广告：trackEvent>-run:支付事件", Toast.LENGTH_SHORT).show();
                } else if (name.equals(UQAdConstantValue.UQ_AD_REGISTER_EVENT)) {
                    Toast.makeText(activity, "广告：trackEvent>-run:注册事件", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "广告：trackEvent>-run:参数异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume(final Activity actvity) {
        // Lifecycle Toasts use the Activity passed in, while trackEvent uses the one stored by
        // initUQAdSDK.
        super.onResume(actvity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(actvity, "广告：onResume>-run", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPause(final Activity actvity) {
        super.onPause(actvity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(actvity, "广告：onPause>-run", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(final Activity actvity) {
        super.onCreate(actvity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(actvity, "广告：onCreate>-run", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStart(final Activity actvity) {
        super.onStart(actvity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(actvity, "广告：onStart>-run", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStop(final Activity actvity) {
        super.onStop(actvity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(actvity, "广告：onStop>-run", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy(final Activity actvity) {
        super.onDestroy(actvity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(actvity, "广告：onDestroy>-run", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

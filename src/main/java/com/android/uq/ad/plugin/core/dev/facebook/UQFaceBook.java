/*
 * Connects the ad layer to the Facebook SDK. initUQAdSDK reads a Facebook app id from the app's
 * metadata, builds an event logger bound to that id and reports the app as activated. Event
 * tracking and the lifecycle callbacks only write debug logs, and onCreate, onStart, onStop and
 * onDestroy also pass through to the parent layer.
 */
package com.android.uq.ad.plugin.core.dev.facebook;

import android.app.Activity;

import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.dev.UQAdMiddleLayer;
import com.android.uq.ad.plugin.core.util.Logger;
import com.android.uq.ad.plugin.core.util.UQAdUtils;
import com.facebook.AppEventsLogger;

public class UQFaceBook extends UQAdMiddleLayer {
    private Activity actvity;
    private AppEventsLogger  log;
    @Override
    public void initUQAdSDK(Activity actvity) {
        this.actvity = actvity;
        Logger.d("UQFaceBook>---initUQAdSDK>---run:actvity=" + actvity);
        // The cast assumes the metadata under this key is a String; a value of another type throws
        // ClassCastException here.
        String appid = (String) UQAdUtils.getMetas(actvity, "UQ_AD_FACEBOOK_APP_ID");
        log = AppEventsLogger.newLogger(actvity, appid);
        AppEventsLogger.activateApp(actvity);
        Logger.d("UQFaceBook>---initUQAdSDK>---run: FaceBook应用激活");
    }

    @Override
    public void trackEvent(UQEvent uqEvent) {
        Logger.d("UQFaceBook>---trackEvent>---run:暂时无具体业务逻辑");
    }

    /**
     * Unlike onCreate, onStart, onStop and onDestroy, this method and onPause do not call the
     * parent implementation.
     */
    @Override
    public void onResume(Activity actvity) {
        Logger.d("UQFaceBook>---onResume>---run:暂时无具体业务逻辑");
    }

    @Override
    public void onPause(Activity actvity) {
        Logger.d("UQFaceBook>---onPause>---run:暂时无具体业务逻辑");
    }

    @Override
    public void onCreate(Activity actvity) {
        super.onCreate(actvity);
        Logger.d("UQFaceBook>---onCreate>---run:暂时无具体业务逻辑");
    }

    @Override
    public void onStart(Activity actvity) {
        super.onStart(actvity);
        Logger.d("UQFaceBook>---onStart>---run:暂时无具体业务逻辑");
    }

    @Override
    public void onStop(Activity actvity) {
        super.onStop(actvity);
        Logger.d("UQFaceBook>---onStop>---run:暂时无具体业务逻辑");
    }

    @Override
    public void onDestroy(Activity actvity) {
        super.onDestroy(actvity);
        Logger.d("UQFaceBook>---onDestroy>---run:暂时无具体业务逻辑");
    }
}

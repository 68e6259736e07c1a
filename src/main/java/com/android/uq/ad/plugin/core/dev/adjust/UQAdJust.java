/*
 * Adjust channel layer. initUQAdSDK builds an AdjustConfig from a looked-up app token and the
 * debug flag, then starts Adjust. trackEvent maps the event name to an Adjust event token through
 * the same lookup. onResume and onPause forward to Adjust, and the other hooks only log.
 */
package com.android.uq.ad.plugin.core.dev.adjust;

import android.app.Activity;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.dev.UQAdMiddleLayer;
import com.android.uq.ad.plugin.core.util.Logger;
import com.android.uq.ad.plugin.core.util.UQAdUtils;

/**
 * 对应渠道的接入中间层，实现统一规范
 */
public class UQAdJust extends UQAdMiddleLayer {

    /**
     * Kept from initUQAdSDK for the token lookups in trackEvent; null before initialization.
     */
    private Activity activity;

    @Override
    public void initUQAdSDK(Activity activity) {
        this.activity = activity;
        Logger.d("UQAdJust>---initUQAdSDK>---activity=" + activity);
        // The cast assumes the lookup yields a String; any other type throws ClassCastException.
        String appToken = (String) UQAdUtils.getMetas(activity, "UQ_AD_Adjust_APP_TOKEN");
        Logger.d("UQAdJust>---initUQAdSDK>---appToken=" + appToken);
        final boolean uqAdDebugMode = UQAdUtils.getUQAdDebugMode(activity);
        Logger.d("UQAdJust>---initUQAdSDK>---uqAdDebugMode=" + uqAdDebugMode);
        // Debug mode selects the sandbox environment; otherwise the environment is production.
        final String environment = uqAdDebugMode ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(activity, appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
    }

    @Override
    public void trackEvent(UQEvent uqEvent) {
        Logger.d("UQAdJust>---trackEvent>---context=" + activity);
        // The event name is a lookup key, not the token itself: the value found for it becomes the
        // Adjust event token.
        String eventName = (String) UQAdUtils.getMetas(activity, uqEvent.getEventName());
        Logger.d("UQAdJust>---trackEvent>---eventName=" + eventName);
        Logger.d("UQAdJust>---trackEvent>---amoutn=" + uqEvent.getAmount());
        Logger.d("UQAdJust>---trackEvent>---currency=" + uqEvent.getCurrency());
        AdjustEvent event = new AdjustEvent(eventName);
        // Revenue is attached only when both strings are non-empty. For example, amount "4.99"
        // with currency "USD" becomes 4.99 USD, while an amount without a currency sends the event
        // with no revenue.
        if (!TextUtils.isEmpty(uqEvent.getAmount()) && !TextUtils.isEmpty(uqEvent.getCurrency())) {
            // A non-numeric amount makes Double.valueOf throw NumberFormatException before
            // Adjust.trackEvent, so the event is not sent and UQAdDispense logs the error.
            event.setRevenue(Double.valueOf(uqEvent.getAmount()), uqEvent.getCurrency());
        }
        Adjust.trackEvent(event);
    }

    @Override
    public void onResume(Activity activity) {
        Logger.d("UQAdJust>---onResume>---run");
        Adjust.onResume();
    }

    @Override
    public void onPause(Activity activity) {
        Logger.d("UQAdJust>---onPause>---run");
        Adjust.onPause();
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        Logger.d("UQAdJust>---onCreate>---run暂时无业务逻辑");
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Logger.d("UQAdJust>---onStart>---run暂时无业务逻辑");
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        Logger.d("UQAdJust>---onStop>---run暂时无业务逻辑");

    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        Logger.d("UQAdJust>---onDestroy>---run暂时无业务逻辑");
    }
}

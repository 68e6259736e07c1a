package com.android.uq.ad.plugin.core.dev.chartboost;

import android.app.Activity;

import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.dev.UQAdMiddleLayer;
import com.android.uq.ad.plugin.core.util.Logger;
import com.android.uq.ad.plugin.core.util.UQAdUtils;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

/**
 * Forwards the host activity's lifecycle to the static Chartboost API and installs a delegate that
 * logs every callback. All calls are static, so the SDK state is not tied to this instance.
 */
public class UQChartBoost extends UQAdMiddleLayer {
    /**
     * Kept because trackEvent receives no Activity. It stays null until initUQAdSDK has run.
     */
    private Activity activity;
    @Override
    public void initUQAdSDK(Activity actvity) {
        super.onCreate(actvity);
        this.activity=actvity;
        Logger.d("UQChartBoost>---initUQAdSDK>---run");
        Logger.d("UQChartBoost>---initUQAdSDK>---activity=" + actvity);
        // Both meta values are cast to String, so a value of another type throws
        // ClassCastException here.
        String appid = (String) UQAdUtils.getMetas(actvity, "UQ_AD_ChartBoost_APP_ID");
        String appSign = (String) UQAdUtils.getMetas(actvity, "UQ_AD_ChartBoost_APP_SIGN");
        Chartboost.startWithAppId(actvity,appid,appSign);
        // Enables SDK logging at every level, in every build.
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        // delegate is already non-null here. Field initializers run during construction, before
        // any method can be called, even though the field is declared further down.
        Chartboost.setDelegate(delegate);
        // initUQAdSDK forwards onCreate itself, so a host that calls both initUQAdSDK and onCreate
        // sends Chartboost.onCreate twice.
        Chartboost.onCreate(actvity);
    }

    @Override
    public void trackEvent(UQEvent uqEvent) {
        // Passes the stored activity, which is null if initUQAdSDK has not run yet.
        super.onCreate(activity);
        Logger.d("UQChartBoost>---trackEvent>---run 暂时无具体业务逻辑");
    }

    @Override
    public void onResume(Activity actvity) {
        super.onCreate(actvity);
        Logger.d("UQChartBoost>---onResume>---run");
        Chartboost.onResume(actvity);
    }

    @Override
    public void onPause(Activity actvity) {
        super.onCreate(actvity);
        Logger.d("UQChartBoost>---onPause>---run");
        Chartboost.onPause(actvity);
    }

    @Override
    public void onCreate(Activity actvity) {
        super.onCreate(actvity);
        Logger.d("UQChartBoost>---onCreate>---run");
        Chartboost.onCreate(actvity);
    }

    @Override
    public void onStart(Activity actvity) {
        super.onStart(actvity);
        Logger.d("UQChartBoost>---onStart>---run");
        Chartboost.onStart(actvity);
    }

    @Override
    public void onStop(Activity actvity) {
        super.onStop(actvity);
        Logger.d("UQChartBoost>---onStop>---run");
        Chartboost.onStop(actvity);
    }

    @Override
    public void onDestroy(Activity actvity) {
        super.onDestroy(actvity);
        Logger.d("UQChartBoost>---onDestroy>---run");
        Chartboost.onDestroy(actvity);
    }
    /**
     * Every should* callback returns true, so interstitials, rewarded videos and MoreApps are
     * always requested and allowed to display. The other callbacks only log and change no state.
     */
    private ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public boolean shouldRequestInterstitial(String location) {
            Logger.d("UQChartBoost>---shouldRequestInterstitial>---"+((location == null) ? "null" : location));
            return true;
        }
        /**
         * Called when an interstitial has failed to load.
         *
         * @param location The location for the ad that failed to load
         * @param error The reason for the error
         */
        @Override public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            // error is dereferenced without a check, so a null error throws inside this SDK
            // callback. The MoreApps and click failure callbacks below do the same.
            Logger.d("UQChartBoost>---didFailToLoadInterstitial>---"+((location == null) ? "null" : location) + " Error: " + error.name());
        }
        /**
         * Called when an interstitial has been received, before it is presented on screen.
         *
         * @param location The location for the ad currently being displayed
         * @return always true, so the interstitial is allowed to display
         */
        @Override
        public boolean shouldDisplayInterstitial(String location) {
            Logger.d("UQChartBoost>---shouldDisplayInterstitial>---"+((location == null) ? "null" : location));
            return true;
        }

        /** Called after an interstitial has been displayed on the screen. */
        @Override public void didDisplayInterstitial(String location) {
            Logger.d("UQChartBoost>---didDisplayInterstitial>---"+((location == null) ? "null" : location));
        }

        /** Called after an interstitial has been cached. */
        @Override public void didCacheInterstitial(String location) {
            Logger.d("UQChartBoost>---didCacheInterstitial>---"+((location == null) ? "null" : location));
        }

        @Override
        public void willDisplayVideo(String location) {
            Logger.d(String.format("WILL DISPLAY VIDEO '%s", location));
        }

        /**
         * Called after a video has completed and the user should be rewarded.
         *
         * @param reward The reward to be rewarded
         */
        @Override public void didCompleteRewardedVideo(String location, int reward) {
            // The reward is only logged. Nothing is granted to the user here.
            Logger.d(String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", ((location == null) ? "null" : location), reward));
        }

        @Override
        public void didDismissInterstitial(String location) {
            Logger.d("UQChartBoost>---didDismissInterstitial>---"+((location == null) ? "null" : location));
        }

        /** Called after an interstitial has been closed. */
        @Override public void didCloseInterstitial(String location) {
            Logger.d("UQChartBoost>---didCloseInterstitial>---"+((location == null) ? "null" : location));
        }

        /** Called after an interstitial has been clicked. */
        @Override public void didClickInterstitial(String location) {
            Logger.d("UQChartBoost>---didClickInterstitial>---"+((location == null) ? "null" : location));
        }

        /**
         * Called before a video has been displayed on the screen.
         *
         * @return always true, so the video is allowed to show
         */
        @Override public boolean shouldDisplayRewardedVideo(String location) {
            Logger.d(String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", ((location == null) ? "null" : location)));
            return true;
        }

        /** Called after a video has been displayed on the screen. */
        @Override public void didDisplayRewardedVideo(String location) {
            Logger.d(String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));
        }

        /** Called after a video has been cached. */
        @Override public void didCacheRewardedVideo(String location) {
            Logger.d(String.format("DID CACHE REWARDED VIDEO: '%s'", ((location == null) ? "null" : location)));
        }

        /** Called after a video has been dismissed. */
        @Override public void didDismissRewardedVideo(String location) {
            Logger.d(String.format("DID DISMISS REWARDED VIDEO '%s'", ((location == null) ? "null" : location)));
        }

        /** Called after a video has been closed. */
        @Override public void didCloseRewardedVideo(String location) {
            Logger.d(String.format("DID CLOSE REWARDED VIDEO '%s'", ((location == null) ? "null" : location)));
        }

        /** Called after a video has been clicked. */
        @Override public void didClickRewardedVideo(String location) {
            Logger.d(String.format("DID CLICK REWARDED VIDEO '%s'", ((location == null) ? "null" : location)));
        }

        /** Methods Below are for the Chartboost MoreApps Feature */
        @Override public void didCloseMoreApps(String location) {
            Logger.d("UQChartBoost>---didCloseMoreApps>---"+((location == null) ? "null" : location));
        }

        @Override public boolean shouldRequestMoreApps(String location) {
            Logger.d("UQChartBoost>---shouldRequestMoreApps>---"+((location == null) ? "null" : location));
            return true;
        }

        @Override public boolean shouldDisplayMoreApps(String location) {
            Logger.d("UQChartBoost>---shouldDisplayMoreApps>---"+((location == null) ? "null" : location));
            return true;
        }

        @Override public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
            Logger.d("UQChartBoost>---didFailToLoadMoreApps>---"+((location == null) ? "null" : location) + " Error: " + error.name());
        }

        @Override public void didCacheMoreApps(String location) {
            Logger.d("UQChartBoost>---didCacheMoreApps>---"+((location == null) ? "null" : location));
        }

        @Override public void didDismissMoreApps(String location) {
            Logger.d("UQChartBoost>---didDismissMoreApps>---"+((location == null) ? "null" : location));
        }

        @Override public void didClickMoreApps(String location) {
            Logger.d("UQChartBoost>---didClickMoreApps>---"+((location == null) ? "null" : location));
        }

        @Override public void didDisplayMoreApps(String location) {
            Logger.d("UQChartBoost>---didDisplayMoreApps>---"+((location == null) ? "null" : location));
        }

        // The first argument is a URI, not an ad location like in the other callbacks.
        @Override public void didFailToRecordClick(String uri, CBError.CBClickError error) {
            Logger.d("UQChartBoost>---didFailToRecordClick>---"+((uri == null) ? "null" : uri) + ", error: " + error.name());
        }
    };
}

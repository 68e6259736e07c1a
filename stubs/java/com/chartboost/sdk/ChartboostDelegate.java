/*
 * Stand-in for Chartboost 5.x/6.x's ChartboostDelegate (com.chartboost.sdk, not served by any registry).
 * The ad callbacks, with no-op defaults; should* answer true. The stand-in SDK never calls them.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {

	public boolean shouldRequestInterstitial(String location) {
		return true;
	}

	public boolean shouldDisplayInterstitial(String location) {
		return true;
	}

	public boolean shouldDisplayRewardedVideo(String location) {
		return true;
	}

	public boolean shouldRequestMoreApps(String location) {
		return true;
	}

	public boolean shouldDisplayMoreApps(String location) {
		return true;
	}

	public void didDisplayInterstitial(String location) {
	}

	public void didCacheInterstitial(String location) {
	}

	public void willDisplayVideo(String location) {
	}

	public void didDismissInterstitial(String location) {
	}

	public void didCloseInterstitial(String location) {
	}

	public void didClickInterstitial(String location) {
	}

	public void didDisplayRewardedVideo(String location) {
	}

	public void didCacheRewardedVideo(String location) {
	}

	public void didDismissRewardedVideo(String location) {
	}

	public void didCloseRewardedVideo(String location) {
	}

	public void didClickRewardedVideo(String location) {
	}

	public void didCloseMoreApps(String location) {
	}

	public void didCacheMoreApps(String location) {
	}

	public void didDismissMoreApps(String location) {
	}

	public void didClickMoreApps(String location) {
	}

	public void didDisplayMoreApps(String location) {
	}

	public void didCompleteRewardedVideo(String location, int reward) {
	}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
	}

	public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
	}

	public void didFailToRecordClick(String uri, CBError.CBClickError error) {
	}
}

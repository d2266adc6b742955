// Stand-in for the IronSource SDK, an ad service: once started with a well-formed app key (letters and
// digits), a load gives an ad; a shown interstitial opens and closes, a shown rewarded video plays,
// rewards and closes, each as a player would, and the listeners hear of every step.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;

public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    private static InterstitialListener interstitialListener;
    private static RewardedVideoManualListener rewardedVideoListener;
    private static String appKey;
    private static boolean interstitialReady, rewardedVideoReady;

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setManualLoadRewardedVideo(RewardedVideoManualListener listener) {
        rewardedVideoListener = listener;
    }

    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        // The activity and the listed ad units are ignored here and only the key is kept, unlike
        // the SDK, which initializes the ad units it is given.
        appKey = key;
    }

    private static IronSourceError loadError() {
        return appKey != null && appKey.matches("[0-9a-zA-Z]+") ? null : new IronSourceError(IronSourceError.ERROR_CODE_INVALID_KEY_VALUE, "Invalid app key: " + appKey);
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void loadInterstitial() {
        IronSourceError error = loadError();
        interstitialReady = error == null;
        // This stub calls the listener before the load returns, while the SDK reports load results
        // later through its callbacks.
        if (error != null) interstitialListener.onInterstitialAdLoadFailed(error);
        else interstitialListener.onInterstitialAdReady();
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
            return;
        }
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        // The ad opens, shows and closes within this call, with no click, whereas a real ad stays
        // on screen until the user closes it.
        interstitialListener.onInterstitialAdClosed();
    }

    public static void loadRewardedVideo() {
        IronSourceError error = loadError();
        rewardedVideoReady = error == null;
        if (error != null) {
            rewardedVideoListener.onRewardedVideoAdLoadFailed(error);
        } else {
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            rewardedVideoListener.onRewardedVideoAdReady();
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoReady;
    }

    public static void showRewardedVideo() {
        if (!rewardedVideoReady) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
            return;
        }
        rewardedVideoReady = false;
        rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        rewardedVideoListener.onRewardedVideoAdEnded();
        rewardedVideoListener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo"));
        rewardedVideoListener.onRewardedVideoAdClosed();
    }
}

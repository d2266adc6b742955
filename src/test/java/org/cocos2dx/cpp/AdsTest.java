/*
 * Drives the activity's ad calls after a normal start and checks them through the callbacks the
 * game receives, toasts, stored counters and the activity's fields. Locale qualifiers pick the
 * path: the default locale uses the AdMob calls, de-rDE brings up the consent form first, and
 * fa-rIR serves ads through IronSource.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.StartUpTest.field;
import static org.cocos2dx.cpp.StartUpTest.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ironsource.mediationsdk.IronSource;

import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void anInterstitialLoadsShowsClosesAndWaitsForTheInterval() throws Exception {
        AppActivity activity = Start.start();
        // Called once before the ad calls so the later assertion sees only the callbacks these
        // calls produce, not start-up's.
        received();
        AppActivity.loadInterstitialWhenNeeded();
        Start.settle();
        assertNotNull(field(activity, "interstitialAd"));
        AppActivity.showInterstitialAd();
        Start.settle();
        assertEquals(List.of("isIntertialAdReadyToDisplay(true)", "FullAdClosedCallback(true)"), received());
        // After 841 seconds a new interstitial has been loaded, yet the second show is expected to
        // give the game no callbacks at all.
        Start.advance(java.time.Duration.ofSeconds(841));
        assertNotNull(field(activity, "interstitialAd"));
        AppActivity.showInterstitialAd();
        Start.settle();
        assertEquals(List.of(), received());
    }

    @Test
    public void aRewardedAdLoadsAndRewards() {
        Start.start();
        received();
        AppActivity.loadRewardedAdWhenNeeded();
        Start.settle();
        assertTrue(AppActivity.isRewardVideoAvailable());
        assertFalse(AppActivity.isRewardVideoLoading());
        AppActivity.showVideoAd();
        Start.settle();
        assertEquals(List.of("getReward(10)"), received());
    }

    @Test
    public void withoutARewardedAdAToastSaysSoAndALoadStarts() {
        Start.start();
        // A unit id the ad library rejects makes the load fail, which the activity counts in the
        // stored AdmobFailedcounter.
        AppActivity.ADMOB_REWARDVIDEO_ID = "not an ad unit";
        AppActivity.loadRewardedAdWhenNeeded();
        Start.settle();
        assertEquals(1, Cocos2dxHelper.getIntegerForKey("AdmobFailedcounter", 0));
        AppActivity.ADMOB_REWARDVIDEO_ID = "ca-app-pub-0000000000000000/0000000003";
        // With no rewarded ad ready, showing toasts the user and starts a new load with the
        // restored id. That load's success leaves the counter at 0.
        AppActivity.showVideoAd();
        Start.settle();
        assertEquals("Ads Not Available, Please Try After Sometime!", ShadowToast.getTextOfLatestToast());
        assertTrue(AppActivity.isRewardVideoAvailable());
        assertEquals(0, Cocos2dxHelper.getIntegerForKey("AdmobFailedcounter", -1));
        Start.advance(java.time.Duration.ofSeconds(4));
        // With the network lost, showing gives the connection toast instead.
        Start.setNetwork(false);
        AppActivity.showVideoAd();
        Start.settle();
        assertEquals("Please check your internet connection and try again..!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void insideTheEeaTheConsentFormAsksFirst() {
        AppActivity activity = Start.start();
        assertFalse(activity.IsFurtherProcessCalled);
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The negative answer stores 1 in UserNPAResponse and lets start-up carry on to
        // furtherProcess.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Start.settle();
        assertEquals(1, AISCommon.UserNPAResponse);
        assertTrue(activity.IsFurtherProcessCalled);
        // furtherProcess, run again, keeps isOnlyIronSource as set rather than resetting it.
        AppActivity.isOnlyIronSource = true;
        activity.furtherProcess();
        assertTrue(AppActivity.isOnlyIronSource);
    }

    @Test
    @Config(qualifiers = "fa-rIR")
    public void ironSourceServesInterstitialsAndRewardedVideos() {
        Start.start();
        received();
        AppActivity.loadISInterstitialWhenNeeded();
        AppActivity.showISInterstitialAd();
        AppActivity.setupISVideoAd();
        AppActivity.showISVideoAd();
        AppActivity.setupISVideoAd();
        // showVideoAd on this locale also goes through IronSource, so both shows reward 100.
        AppActivity.showVideoAd();
        Start.settle();
        assertEquals(List.of("isIntertialAdReadyToDisplay(true)", "FullAdClosedCallback(true)", "getReward(100)", "getReward(100)"),
                received());
    }

    @Test
    @Config(qualifiers = "fa-rIR")
    public void aFailedIronSourceInterstitialLoadIsTriedTwiceMore() throws Exception {
        AppActivity activity = Start.start();
        Field appKey = AppActivity.class.getDeclaredField("APP_KEY");
        appKey.setAccessible(true);
        // A placeholder app key makes the IronSource interstitial load fail. The counter ends at
        // 2, and loading stops with no ad ready.
        appKey.set(null, "YOUR_IRONSOURCE_APP_KEY");
        AppActivity.loadISInterstitialWhenNeeded();
        Start.settle();
        assertEquals(2, activity.adsInterstitialFailCounter);
        assertFalse(activity.isInterstitialAdLoading);
        assertFalse(IronSource.isInterstitialReady());
    }
}

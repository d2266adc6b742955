/*
 * Checks small AppActivity services, each on a fresh activity from Start.start(). Most tests call
 * a static entry point and then run posted work with Start.settle() or Start.advance(). They then
 * inspect what Robolectric's shadows recorded: started intents, the latest dialog or toast, and
 * window flags. Start.setNetwork switches connectivity so a test can cover both the offline and
 * online branches of the same call.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.WindowManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmallJobsTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Start.start();
    }

    @Test
    public void aNewerVersionInTheStoreStartsTheImmediateUpdate() {
        // Nothing has been started for a result before the update check.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(AppActivity.CheckInstalledAppVersion());
        // The store version code the test treats as newer than the installed app.
        AppUpdateManager.storeVersionCode = 6;
        Start.setNetwork(false);
        AppActivity.AppUpdateAvailable();
        Start.settle();
        // With no network the update check starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Start.setNetwork(true);
        AppActivity.AppUpdateAvailable();
        Start.settle();
        ShadowActivity.IntentForResult update = shadowOf(activity).getNextStartedActivityForResult();
        // Pins the request code of the immediate update flow.
        assertEquals(1101, update.requestCode);
        assertTrue(AppActivity.CheckInstalledAppVersion());
        activity.onResume();
        // Resuming the activity is expected to start the same update again.
        assertEquals(1101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void missingPlayServicesAreAskedFor() {
        activity.checkPlayServiceUpdate();
        // Advancing the clock lets any delayed check run before the assertion.
        Start.advance(Duration.ofMillis(200));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Removing the Play services package from the shadow package manager makes the next check
        // find it missing.
        shadowOf(activity.getPackageManager()).deletePackage(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE);
        activity.checkPlayServiceUpdate();
        Start.advance(Duration.ofMillis(200));
        // The expected market link points at the Play services package.
        assertEquals("market://details?id=com.google.android.gms", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void firebaseEventsAreLoggedWithTheirValue() {
        AppActivity.sendFirebaseEventStar("level_up", 3);
        // Index 0 is the first event this FirebaseAnalytics instance recorded.
        Pair<String, Bundle> event = FirebaseAnalytics.getInstance(activity).events.get(0);
        assertEquals("level_up", event.first);
        // The number is stored under Value as a String, not an int.
        assertEquals("3", event.second.getString("Value"));
    }

    @Test
    public void theEmailComposerIsAddressedToSupport() {
        AppActivity.OpenEmailComposer();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the email intent in EXTRA_INTENT, so the test unpacks it before
        // checking address and subject.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@studio.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Christmas Fever", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theConnectionFollowsTheNetworkCallbacks() {
        // Connected at start. setNetwork then flips the state both ways.
        assertTrue(AppActivity.isInternetConnected());
        Start.setNetwork(false);
        assertFalse(AppActivity.isInternetConnected());
        Start.setNetwork(true);
        assertTrue(AppActivity.isInternetConnected());
    }

    @Test
    public void dialogsShowTheirText() throws Exception {
        AppActivity.showAlertDialog();
        Start.settle();
        AlertDialog suggestion = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Start Your Internet Connection To Have Extra Benefits In Diamond & Coins!", shadowOf(suggestion).getMessage().toString());
        // Dialog keeps a handler made on its creating thread in the private field mHandler.
        // Reading it by reflection shows which looper built the dialog.
        Field handler = Dialog.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        assertEquals("the dialog belongs to the UI thread", Looper.getMainLooper(), ((Handler) handler.get(suggestion)).getLooper());
        AppActivity.showAlertDialog("New trucks!");
        Start.settle();
        assertEquals("New trucks!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // dispHCK takes the message first and the positive button text second.
        AppActivity.dispHCK("Unsupported copy", "Quit");
        Start.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unsupported copy", shadowOf(dialog).getMessage().toString());
        assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The dialog cannot be cancelled.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void deviceTouchTurnsTheWindowsTouchesOffAndOn() {
        AppActivity.DeviceTouch(false);
        Start.settle();
        // Masking with FLAG_NOT_TOUCHABLE tests only that bit, so other window flags do not affect
        // the check.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        AppActivity.DeviceTouch(true);
        Start.settle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void md5GivesTheHexDigest() {
        // The standard MD5 digest of abc, as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppActivity.md5("abc"));
    }
}

// The start: Robolectric, as the Android host, starts AppActivity as the launcher does, in a fresh
// process, with the stand-ins of stubs/; tells it the network is up through the callback it
// registered; moves the main looper's clock past the start-up timers; then prints each AndroidJNI
// callback that the game received, one a line.
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.android.billingclient.api.BillingClient;
import com.atmarkplant.cocos2dx.jni.ShadowAndroidJNI;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.appupdate.AppUpdateManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Start {
    /** The classes whose static state a new process starts without. */
    private static final String[] PROCESS_STATE = {"org.cocos2dx.cpp.AppActivity", "org.cocos2dx.lib.AISCommon",
            "org.cocos2dx.lib.Cocos2dxActivity", "org.cocos2dx.lib.Cocos2dxHelper", "com.atmarkplant.cocos2dx.jni.ShadowAndroidJNI",
            "com.google.firebase.firestore.FirebaseFirestore", "com.google.firebase.auth.FirebaseAuth", "com.google.firebase.FirebaseApp",
            "com.google.firebase.analytics.FirebaseAnalytics", "com.google.android.gms.auth.api.signin.GoogleSignIn",
            "com.android.billingclient.api.BillingClient", "com.ironsource.mediationsdk.IronSource", "com.google.ads.consent.ConsentInformation",
            "com.google.android.gms.ads.MobileAds", "com.google.android.play.core.appupdate.AppUpdateManager"};
    private static final Map<Field, Object> initialState = new HashMap<>();
    private static final String GAME = "com.gameicreate.christmasfever.";

    public static void main(String[] args) {
        // Runs through JUnitCore so the start can be launched as a plain program. The exit code is
        // 0 only if it succeeded.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        start();
        ShadowAndroidJNI.calls.forEach(System.out::println);
    }

    /** Starts the activity as the launcher does and runs it through its start-up timers. */
    public static AppActivity start() {
        freshProcess();
        // The device's clock reads a date, as a real one does (Robolectric's starts near 0).
        SystemClock.setCurrentTimeMillis(Instant.parse("2026-12-01T00:00:00Z").toEpochMilli());
        // Installs Play services so the activity's availability check finds them.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE;
        playServices.setLongVersionCode(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        AppUpdateManager.storeVersionCode = 5; // the store has the installed version
        // Product ids are the game's package name followed by the product name.
        BillingClient.addProduct(GAME + "subscription1", BillingClient.ProductType.SUBS, "$1.99");
        BillingClient.addProduct(GAME + "subscription2", BillingClient.ProductType.SUBS, "$4.99");
        BillingClient.addProduct(GAME + "d250", BillingClient.ProductType.INAPP, "$0.99");
        BillingClient.addProduct(GAME + "d800", BillingClient.ProductType.INAPP, "$2.99");
        BillingClient.addProduct(GAME + "offer1", BillingClient.ProductType.INAPP, "$1.49");
        // setup() takes the activity through create, start and resume, which registers the network
        // callback.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // This must come after setup, because before it no callback is registered to hear it.
        setNetwork(true);
        advance(Duration.ofSeconds(8));
        return activity;
    }

    /** Sets every static field of the process's classes back to the value it had when first seen. */
    private static void freshProcess() {
        // Clears the previous run's calls, so the list holds only this start's.
        ShadowAndroidJNI.calls.clear();
        try {
            for (String name : PROCESS_STATE) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    // Final fields cannot be set, and instance fields belong to objects that do
                    // not outlive the run.
                    if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
                    field.setAccessible(true);
                    // Each field's value is recorded the first time it is seen in this JVM, and
                    // later runs return to that value.
                    if (!initialState.containsKey(field)) initialState.put(field, copy(field.get(null)));
                    // Restores a copy, so changes to a list or map during one run cannot change
                    // the recorded value.
                    field.set(null, copy(initialState.get(field)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object copy(Object value) {
        // The copy is shallow: the elements are shared, and values that are neither lists nor maps
        // are shared as they are.
        if (value instanceof List) return new ArrayList<>((List<?>) value);
        if (value instanceof Map) return new LinkedHashMap<>((Map<?, ?>) value);
        return value;
    }

    /** Android's answer to the activity's network callback: the default network came up, or was lost. */
    public static void setNetwork(boolean available) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // Both branches use netId 1, so a loss matches the network that came up.
            if (available) callback.onAvailable(ShadowNetwork.newInstance(1));
            else callback.onLost(ShadowNetwork.newInstance(1));
        }
    }

    /** Runs what is due now on the main thread and in the background, until both are idle. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Background work posts its results to the main thread, so this repeats until the main
        // looper has nothing due.
        do {
            main.idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // This includes AsyncTask's thread, whose work runs only when its looper is idled.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) shadowOf(looper).idle();
            }
        } while (!main.isIdle());
    }

    /** Moves the main looper's clock on, a tenth of a second at a time, settling at each step. */
    public static void advance(Duration time) {
        // Steps of 100 ms, rounded up: 8 s is 80 steps, and 150 ms is 2 steps, or 200 ms.
        for (long step = 0; step < time.toMillis(); step += 100) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Runs whatever the last step made due.
        settle();
    }
}

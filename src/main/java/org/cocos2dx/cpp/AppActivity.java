/*
 * Hosts the cocos2d-x game and bridges its native code, through static AndroidJNI calls and
 * callbacks, to platform services. These include Firestore leaderboard, team and chat data,
 * per-user save documents, Google sign-in with Firebase Auth, Play Billing subscriptions and
 * in-app products, AdMob and IronSource interstitial and rewarded ads, in-app updates and asset
 * zip downloads. onCreate stores the running instance in testActivity and schedules loadCommonData
 * on a main-looper handler. loadCommonData runs once and fans out delayed steps: billing, Firebase
 * init, the consent flow ending in furtherProcess, the Play Services check, the update check,
 * sign-in setup and subscription setup. Most public static methods are entry points for native
 * code; they reach instance state through getStaticRef() and report back through AndroidJNI
 * callbacks. Connectivity lives in the shared flag AISCommon.IsInternetConnectedOrNot, which
 * registerNetworkCallback keeps current and most entry points check first.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ais.constants.Config;
import com.ais.constants.Constants;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.gameicreate.christmasfever.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.common.collect.ImmutableList;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.cocos2dx.cpp.async.AsyncTask;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.AsyncExtractor;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class also serves as the PurchasesUpdatedListener of billingClient, whose onPurchasesUpdated
 * override near the end has an empty body. It is also the IronSource InterstitialListener
 * installed by setupISInterstitialAd. The onInterstitialAd* callbacks therefore drive the
 * IronSource interstitial state: isInterstitialAdLoading, adsInterstitialFailCounter and the
 * delayed reload after a close.
 */
public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener {
    /**
     * Log tag shared by the Firestore, sign-in and ad code, so most of this class's log lines
     * appear under the same tag whatever subsystem wrote them.
     */
    private static final String TAG = "Database";
    /**
     * IronSource app key passed to IronSource.init by setupISInterstitialAd and setupISVideoAd.
     * furtherProcess overwrites it from R.string.isAppkey, or with the fixed literal when
     * isAisInstalled. IronSource setup therefore has to happen after furtherProcess to use the
     * resource key.
     */
    private static String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    /**
     * Set by FireBaseInit; sendFirebaseEventStar returns early while it is still null, so events
     * logged during the first seconds after launch are dropped.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The one static handle to the running activity, set in onCreate only when this instance is
     * the task root. getStaticRef() casts it, and every static entry point, async task and dialog
     * in this class depends on it being non-null.
     */
    public static Activity testActivity;
    /**
     * issignin is set by signInSilently. The two listener flags start false; LBSetUserListner and
     * LBSetTeamListner set them after their first non-empty snapshot. From then on they forward
     * only changed documents and call the *UpdateDetails callbacks instead of the full *Details
     * callbacks.
     */
    public static boolean issignin, isLBUserDataFirstTimeFromListener, isLBTeamDataFirstTimeFromListener;
    static GoogleSignInAccount signedInAccount;
    /**
     * Request codes compared in onActivityResult. RC_SIGN_IN is used for every sign-in intent
     * started here; RC_LEADERBOARD_UI is only matched there, not started by anything in this
     * class.
     */
    private static final int RC_SIGN_IN = 9001, RC_LEADERBOARD_UI = 9004;
    /**
     * Passed to both startUpdateFlowForResult calls (AppUpdateAvailable and onResume).
     * onActivityResult has no branch for it, so the update result is not inspected.
     */
    private static final int AppUpdateRequestCode = 1101;
    /**
     * Email of the signed-in Firebase user, assigned after signInWithCredential succeeds. It is
     * the document ID under users/ and Testusers/, and every save/load method returns, or reports
     * failure, while it is null.
     */
    public static String DBUserName;
    private static FirebaseAuth mAuth;
    static AdRequest adRequest;
    /**
     * nameOfFile keeps the last single-download request. filename is shared by both download tasks
     * and is overwritten for each file, so it names whichever file was handled last. The ADMOB_*
     * IDs are filled by initializeAdmob; ActiveSubcriptionID is set when a subscription
     * acknowledgement returns.
     */
    static String nameOfFile, filename, ADMOB_BANNER_ID, ADMOB_INTERSTITIAL_ID, ADMOB_REWARDVIDEO_ID, ADMOB_REWARDVIDEO_INTERSTITIAL_ID, ActiveSubcriptionID;
    /**
     * Base URLs for asset downloads. The file name is appended directly, so each must end with a
     * slash. DownloadFileFromURL picks LocalURL when isAisInstalled; DownloadMultipleFileFromURL
     * uses LiveURL in every case.
     */
    static String LocalURL = "https://downloads.studio.example/assets/";
    static String LiveURL = "https://downloads.studio.example/assets/";

    /**
     * Cancelled by hideAd when it is non-null; nothing in this class assigns it.
     */
    static CountDownTimer aisAdviewBannerTimer;
    /**
     * Version name read from PackageInfo in onCreate (and sent to native code) and read again in
     * loadCommonData when online.
     */
    String currentVersion;
    public DownloadFileFromURL downloadFileFromURL;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Shared main-looper handler used for delayed startup steps. Several methods and async tasks
     * replace it with a new Handler. Runnables already posted stay queued on the looper, so
     * replacing the field does not drop them.
     */
    private static Handler handler;
    /**
     * Firestore instance, null until FireBaseInit runs (about 2.5 s after onCreate). The
     * leaderboard, chat and save methods dereference it through getStaticRef().db.
     */
    FirebaseFirestore db;
    /**
     * Consent form built in loadCommonData; its listener shows it once loaded and continues to
     * furtherProcess when it closes.
     */
    ConsentForm form = null;
    /**
     * Guards furtherProcess. Several consent callbacks can each reach it, but the ad and
     * IronSource setup it performs must run only once.
     */
    boolean IsFurtherProcessCalled = false;
    /**
     * Exactly three subscription product IDs, filled by setupSubscription about 7 s after launch.
     * handlePurchase and OpenSubscription read indexes 0 to 2, so they depend on that setup having
     * run.
     */
    public List<String> inAppSubList = null;
    public boolean IsRemoteConfigEnable = false;
    /**
     * Cache of ProductDetails by product ID, created in setupSubscription and filled by
     * OpenSubscription each time product details come back.
     */
    private Map<String, ProductDetails> mSkuDetailsMap_subs;
    /**
     * The one loaded AdMob rewarded ad. Null means nothing is loaded, or the ad was shown, failed
     * or dismissed; loadRewardedVideoAd refuses to start a new load while it is non-null.
     */
    private RewardedAd rewardedAd;
    /**
     * Public state flags. IsFireBaseInitOnce makes loadCommonData run once per activity instance.
     */
    public boolean IsAdIntialized = false;
    public boolean IsFireBaseInitOnce = false;
    /**
     * The one loaded AdMob interstitial. It is cleared when the ad is dismissed or fails to show,
     * and loadInterstitialAd returns early while it is set.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set about 500 ms after onCreate by isAisStoreInstalled. When true, initializeAdmob switches
     * to fixed test ad configuration, furtherProcess uses the fixed IronSource key, and single
     * downloads use LocalURL.
     */
    private boolean isAisInstalled = false;
    /**
     * Exactly one of these is registered by registerNetworkCallback, depending on API level;
     * onDestroy unregisters whichever is non-null.
     */
    private BroadcastReceiver receiver;
    private ConnectivityManager.NetworkCallback networkCallback;
    private boolean IsInterstialLoadingDisplay = false;
    /**
     * Wall-clock milliseconds of the last interstitial shown by either network. Both
     * showInterstitialAd and showISInterstitialAd gate on it, so an AdMob and an IronSource
     * interstitial share one interval. It starts at 0, so the first request passes the gate.
     */
    private static long PrevAdsDisplayTime;
    /**
     * Set by downloadAllFilesFromURL so isDownloadAllRunning can inspect the task's TotalDownload
     * counter.
     */
    private DownloadMultipleFileFromURL DownloadAllTask = null;
    /**
     * Set true by AppUpdateAvailable when an immediate update is available; native code reads it
     * through CheckInstalledAppVersion.
     */
    static boolean IsNewVersionAvailable;
    /**
     * Mirrors whether FLAG_NOT_TOUCHABLE is cleared on the window. DeviceTouch compares against it
     * to skip requests that would not change anything.
     */
    public boolean ISDeviceTouchEnable = true;
    /**
     * Firestore snapshot listener registrations. The chat one is replaced on every
     * LBStartTeamChatListner call; the user and team ones are created once and reused while
     * non-null.
     */
    public ListenerRegistration regChatListener = null;
    public ListenerRegistration regUserListener = null;
    public ListenerRegistration regTeamListener = null;
	/**
	 * Interstitial interval in seconds, default 900, reloaded from the stored integer
	 * "InterstialDisplayTime" before each show. It is multiplied by 1000 for the millisecond gate.
	 * The reload after a close is scheduled at (value - 60) * 1000 ms; for 900 that is an 840000
	 * ms delay, so the next ad is ready 60 s before the gate opens.
	 */
	private static int InterstialDisplayTime = 900;
    /**
     * isOnlyIronSource selects IronSource as the ad path. It is decided by country in
     * furtherProcess and stays true when AdMob is skipped. The two init flags make IronSource.init
     * run at most once per ad unit, and onPause and onResume forward lifecycle events to
     * IronSource only once either is set.
     */
    public static boolean isOnlyIronSource,isIronSourceFullAdInit,isIronSourceRewardInit;
    /**
     * Shared rewarded-ready flag. Both the AdMob and the IronSource reward paths set and clear it,
     * and isRewardVideoAvailable reports it to native code.
     */
    private static boolean isRewardLoaded;
    /**
     * In-flight load flags that stop duplicate loads. isRewardVideoLoading is also used by the
     * IronSource reward path, and isInterstitialAdLoading by the IronSource interstitial path.
     */
    boolean isRewardVideoLoading = false, isInterstitialAdLoading = false;
    static AppUpdateManager appUpdateManager;
    /**
     * billingClient handles SKU price queries, acknowledgement and consumption; its listener is
     * this activity's empty onPurchasesUpdated. billingClient_Subs is static and carries the
     * listener that actually reports purchase results; it is used to query products, launch
     * purchases and check subscriptions.
     */
    private BillingClient billingClient;
    private static BillingClient billingClient_Subs;
    /**
     * Throttle for showAdToast: true for 3 seconds after a toast, during which further calls
     * return at once.
     */
    boolean isToastDisplayed = false;
    /**
     * True from the moment OpenSubscription starts a product query until the purchases listener or
     * a query error clears it. While it is true, further OpenSubscription calls are ignored.
     */
    boolean isInAppRunning = false;
    /**
     * Consecutive interstitial load failures. The AdMob path retries while it is below 3 and then
     * hands over to IronSource; the IronSource path retries while it is below 2. Successful loads
     * and shows reset it to 0.
     */
    int adsInterstitialFailCounter = 0;
    /**
     * ADMOB_APP_ID is assigned before super.onCreate, so the value is already set while the base
     * activity's onCreate runs. Everything else waits on delayed handler posts: version and
     * country after 500 ms, loadCommonData after 2000 ms.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setEnableVirtualButton(false);
        AISCommon.ADMOB_APP_ID = getString(R.string.admob_App_id);
        super.onCreate(savedInstanceState);
        // When this instance is not the root of its task, it returns right after the base
        // creation. It then sets no testActivity, registers no connectivity callback and schedules
        // nothing, so static state stays bound to whichever instance set it earlier.
        if (!isTaskRoot()) {
            return;
        }
        testActivity = this;
        try {
            // On API 28 and newer, LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER keeps the window out of any
            // display-cutout area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler = new Handler(Looper.getMainLooper());
        // Runs after 500 ms. It detects the store directory, reads the version name and passes it
        // to native code. Catching UnsatisfiedLinkError stops a failed native call from ending
        // this runnable before the country lookup below.
        handler.postDelayed(() -> {
            try {
                isAisInstalled = isAisStoreInstalled(getStaticRef());
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                currentVersion = pInfo.versionName;
                AndroidJNI.GetCurrentVersion(currentVersion);
            } catch (UnsatisfiedLinkError | Exception e) {
                e.printStackTrace();
            }
            SharedPreferences prefs = testActivity.getSharedPreferences("UCountry",
                    Context.MODE_PRIVATE);
            String usercountry = prefs.getString("userCountry", "temp");
            // "temp" is the default value meaning no country has been stored yet. Only then is the
            // network lookup in readUserCountry started, so it runs on each launch until some
            // country is saved.
            if (usercountry != null && usercountry.equals("temp")) {
                new readUserCountry().execute();
            }
        }, 500);
        // The flag starts false and only the callbacks registered next set it true. Until
        // onAvailable (or the broadcast) arrives, isInternetConnected() reports offline and
        // online-only entry points return early.
        AISCommon.IsInternetConnectedOrNot = false;
        registerNetworkCallback();
        try {
            // Startup timeline from onCreate: loadCommonData at 2000 ms. From there, sign-in setup
            // at +100 ms, Firebase at +500 ms, Play Services check at +1500 ms, update check at
            // +2000 ms and subscriptions at +5000 ms, that is, 2100, 2500, 3500, 4000 and 7000 ms
            // after creation.
            handler.postDelayed(() -> {
                Log.e("loadCommonData", "loadCommonData Calling");
                loadCommonData();
            }, 2000);// 2 seconds

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-time startup for the services that need network or SDK setup. Each step sits in its own
     * try block so that one failing SDK does not stop the steps after it.
     */
    protected void loadCommonData() {
        Log.e("loadCommonData", "loadCommonData Called");
        // loadCommonData is posted from onCreate; this flag keeps a second call from building a
        // second billing client, consent flow or set of delayed tasks.
        if (IsFireBaseInitOnce) {
            return;
        }
        IsFireBaseInitOnce = true;


        try {
            // This client's purchase listener is the activity's empty onPurchasesUpdated. Purchase
            // results are handled by billingClient_Subs' listener in setupSubscription, while this
            // client serves getInAppData, acknowledgement and consumption.
            billingClient = BillingClient.newBuilder(testActivity).enablePendingPurchases().setListener(this).build();
            // The setup result is only logged, and a disconnect is only logged as well; nothing
            // here reconnects. Calls on this client made before setup finishes go to a client that
            // is not yet connected.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d("Billing", "Billing Setup Done");
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d("Billing", "Billing Service Disconnected");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Firebase starts 500 ms into loadCommonData. Firestore-backed entry points see db ==
            // null until FireBaseInit has run.
            handler.postDelayed(() -> {
                new FireBaseInit().execute();
                if (isInternetConnected()) {
                    try {
                        PackageInfo pInfo =   getPackageManager().getPackageInfo(getPackageName(), 0);
                        currentVersion = pInfo.versionName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Reads the store code and account configuration. Facebook ads stay enabled only for
            // store code "2".
            AISCommon.MyStore = Constants.STORE;
            AISCommon.identifyAccount();
            Config.init();
            if (!AISCommon.MyStore.equals("2")) {
                AISCommon.enableFacebookAd = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Consent gate. Outside the EEA (or when the location is known to be outside it),
            // furtherProcess runs at once. Otherwise a consent form is built and a consent-info
            // update is requested, and every successful branch ends in furtherProcess. The form's
            // error callback has an empty body and does not call it.
            ConsentInformation consentInformation = ConsentInformation.getInstance(AppActivity.this);

            if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                furtherProcess();
            } else {
                URL privacyUrl = new URL(getString(R.string.privacy_url));
                form = new ConsentForm.Builder(this, privacyUrl)
                        .withListener(new ConsentFormListener() {
                            @Override
                            public void onConsentFormLoaded() {
                                // The form is shown as soon as it finishes loading; loading is
                                // triggered below only when the consent status is UNKNOWN.
                                form.show();
                            }

                            @Override
                            public void onConsentFormOpened() {

                            }

                            @Override
                            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                // A non-personalized choice sets UserNPAResponse = 1.
                                // initializeAdmob then adds the "npa" = "1" network extra to its
                                // AdRequest.
                                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                    AISCommon.UserNPAResponse = 1;
                                }
                                furtherProcess();
                            }

                            @Override
                            public void onConsentFormError(String errorDescription) {

                            }
                        })
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .build();
                // With enableGDPR set, the consent SDK is told to treat the device as in the EEA,
                // so the form path can be exercised from anywhere.
                if (AISCommon.enableGDPR) {
                    ConsentInformation.getInstance(AppActivity.this).addTestDevice("PUT TEST DEVISE ID HERE");
                    ConsentInformation.getInstance(AppActivity.this).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
                }
                // The publisher ID from resources is passed in a one-element array. The listener
                // decides between loading the form and continuing.
                ConsentInformation.getInstance(AppActivity.this).requestConsentInfoUpdate(new String[]{getString(R.string.pubId)}, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        ConsentInformation consentInformation = ConsentInformation.getInstance(getContext());
                        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                            // Only UNKNOWN status loads the form. PERSONALIZED or NON_PERSONALIZED
                            // skip it and continue, recording the NPA choice first.
                            if (consentStatus == ConsentStatus.UNKNOWN) {
                                form.load();
                            } else {
                                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                    AISCommon.UserNPAResponse = 1;
                                }
                                furtherProcess();
                            }
                        } else {
                            furtherProcess();
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // A failed consent lookup still continues to ad setup without changing
                        // UserNPAResponse.
                        furtherProcess();
                    }
                });
            }
        } catch (MalformedURLException | RuntimeException e) {
            Log.e(TAG, "ConsentInformation Exception");
            e.printStackTrace();
        }

        try {
            // Play Services availability is checked after 1.5 s; checkPlayServiceUpdate itself
            // returns when offline.
            handler.postDelayed(this::checkPlayServiceUpdate, 1500);// 1.5 seconds
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The update manager must exist before AppUpdateAvailable and onResume use it; the
            // check itself is delayed another 2 s.
            appUpdateManager = AppUpdateManagerFactory.create(testActivity);
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUpdateAvailable();
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The Google sign-in client is built 100 ms later on a GoggleSignInSetupAsync task,
            // which gives up after 10 s.
            handler.postDelayed(() -> new GoggleSignInSetupAsync().execute(), 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Subscriptions are set up 5 s later. Until then billingClient_Subs and inAppSubList
            // are null, so checkPurchase and OpenSubscription return at once.
            handler.postDelayed(this::setupSubscription, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the ad network once consent is settled, starts AdMob when allowed, and picks the
     * IronSource app key.
     */
    void furtherProcess() {
        if (IsFurtherProcessCalled) {
            return;
        }
        IsFurtherProcessCalled = true;
        // The stored flag is reset to false on every run before the country test, so a changed
        // country is re-evaluated each launch.
        Cocos2dxHelper.setBoolForKey("IsOnlyISAds", false);
        String usercountry = testActivity.getSharedPreferences("UCountry", Context.MODE_PRIVATE).getString("userCountry", "temp");
        // The stored country text is tested by case-sensitive substring against a fixed list of
        // English names and Unicode-escaped strings. For example, a stored "Cuba" sets
        // IsOnlyISAds, while "cuba" or the default "temp" do not. A fresh install whose lookup has
        // not finished therefore takes the AdMob path.
        if (usercountry.contains("Iran") || usercountry.contains("\u0627\u06cc\u0631\u0627\u0646") || usercountry.contains("Persian") || usercountry.contains("\u0641\u0627\u0631\u0633\u06cc") || usercountry.contains("North Korea") || usercountry.contains("\ubd81\ud55c") || usercountry.contains("Korean") || usercountry.contains("\ud55c\uad6d\uc778") || usercountry.contains("Syria") || usercountry.contains("\u0633\u0648\u0631\u064a\u0627") || usercountry.contains("Cuba") || usercountry.contains("Russia") || usercountry.contains("\u0420\u043e\u0441\u0441\u0438\u044f") || usercountry.contains("Russian") || usercountry.contains("\u0420\u0443\u0441\u0441\u043a\u0438\u0439")) {
            Cocos2dxHelper.setBoolForKey("IsOnlyISAds", true);
        }
        Cocos2dxHelper.commitAll();
        // isOnlyIronSource defaults to true and is cleared only when the stored flag is false.
        // That same branch is the only place AdMob gets initialized.
        isOnlyIronSource = true;
        if (!Cocos2dxHelper.getBoolForKey("IsOnlyISAds", false)) {
            isOnlyIronSource = false;
            try {
                // AdMob is initialized 1 s later with the four ad unit IDs from resources. Any
                // exception is logged and leaves the ADMOB_* IDs null, which later makes
                // loadInterstitialAd and loadRewardedVideoAd return early.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try {
                        initializeAdmob(80, getStaticRef().getString(R.string.admob_id),
                                getStaticRef().getString(R.string.intersttial_id),
                                getStaticRef().getString(R.string.rewardvideo_id),
                                getStaticRef().getString(R.string.rewardvideo_intersttial));
                    } catch (Exception e) {
                        Log.d(TAG, "mobileads Exception 2");
                        e.printStackTrace();
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "isads init 1.0");
        // The key from resources replaces the field default unless isAisInstalled, which was set
        // about 500 ms after onCreate and is normally known by now.
        APP_KEY = testActivity.getString(R.string.isAppkey);
        if (isAisInstalled) {
            APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
        }
    }

    /**
     * Checks Play for an available update and starts an immediate update flow. It returns when
     * offline or on API 20 and below.
     */
    public static void  AppUpdateAvailable() {
        if (!(AppActivity.isInternetConnected())) return;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) return;
        Log.d("AppUpdate===", "AppUpdate Available Method Called ");
        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<Integer[], Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Posts a 7 s timeout on a fresh main-looper handler. The timeout only logs and
                // calls onCancelled; it does not remove the success listener, so a late answer can
                // still start the flow.
                try {
                    handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable(){
                        public void run(){
                            cancelAfterTimeout();
                        }
                    }, 7000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Integer[] params) {
                // getAppUpdateInfo runs asynchronously; this body only attaches the listener and
                // returns, so the task finishes before Play has answered.
                try {
                    com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
                    appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                        @Override
                        public void onSuccess(AppUpdateInfo appUpdateInfo) {
                            // Both conditions are needed: an update must be available and the
                            // IMMEDIATE type allowed. A flexible-only update is ignored, and
                            // IsNewVersionAvailable stays false for it.
                            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                Log.d("AppUpdate===", "AppUpdate Request Start ");
                                IsNewVersionAvailable = true;
                                try {
                                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                                            AppUpdateType.IMMEDIATE,
                                            // 'activity' the activity requesting the update
                                            testActivity,
                                            // Include a request code to later monitor this update request.
                                            AppUpdateRequestCode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            // Calls the task's onCancelled directly rather than cancel(); here that method only
            // calls the base implementation.
            private void cancelAfterTimeout() {
                Log.d("AppUpdate===", "AppUpdate Request cancelAfterTimeout ");
                onCancelled();
            }
        };
        asyncTask.execute();
    }

    /**
     * Keeps AISCommon.IsInternetConnectedOrNot current. On API 24 and newer it uses a
     * default-network callback; older versions use the CONNECTIVITY_ACTION broadcast, whose
     * handler re-queries the active network.
     */
    public void registerNetworkCallback() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Log.e("Check Internet", "registerNetworkCallback");
            if (cm == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The callback object is kept in networkCallback so onDestroy can unregister the
                // same instance; onAvailable and onLost track only the default network.
                cm.registerDefaultNetworkCallback(networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(@androidx.annotation.NonNull Network network) {
                        AISCommon.IsInternetConnectedOrNot = true;
                    }

                    @Override
                    public void onLost(@androidx.annotation.NonNull Network network) {
                        AISCommon.IsInternetConnectedOrNot = false;
                    }
                });
            } else {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(final Context context, final Intent intent) {
                        Log.e("Check Internet", "registerNetworkCallback 1.0");
                        String action = null;
                        if (intent != null) action = intent.getAction();
                        // Broadcasts with a null intent or action are ignored, leaving the flag
                        // unchanged.
                        if (action == null) return;
                        Log.e("Check Internet", "registerNetworkCallback 1.0.0");
                        try {
                            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && context != null) {
                                // The flag is recomputed from ConnectivityManager rather than from
                                // the broadcast extras, so it reflects the state at the moment of
                                // handling.
                                isInternetConnectedBrodCastReceiver(getContext());
                                Log.e("Check Internet", "registerNetworkCallback 1.1.0");
                                Log.e("Check Internet", "registerNetworkCallback" + AISCommon.IsInternetConnectedOrNot);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                registerReceiver(receiver, intentFilter);
            }
        } catch (Exception e) {
            // Any failure while registering is treated as offline. Since the flag then never turns
            // true, every online-only feature stays disabled for this session.
            AISCommon.IsInternetConnectedOrNot = false;
        }
    }

    /**
     * Merges fields into FBLeaderBoard/LeaderBoard/LBData/{documentName} and reports
     * LBDataUpdateSuccessCB or LBDataUpdateFailCB. TeamID is only checked for null and plays no
     * part in the path.
     */
    public static void LBSubmitScore(String TeamID, String documentName, String[] keyName, String[] keyValue) {
        if ((getStaticRef().db != null) && AppActivity.isInternetConnected() && TeamID != null) {
            @SuppressLint("StaticFieldLeak")
            AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String param) {
                    try {
                        // keyName and keyValue are parallel arrays, and keyValue must be at least
                        // as long as keyName. A shorter one throws, which the catch turns into
                        // LBDataUpdateFailCB. A repeated key name keeps the later value. Example:
                        // {"score","name"} and {"120","Ann"} become {score:"120", name:"Ann"},
                        // stored as strings.
                        Map<String, Object> valueToSet = new HashMap<>();
                        for (int i = 0; i < keyName.length; i++) {
                            valueToSet.put(keyName[i], keyValue[i]);
                        }


                        // SetOptions.merge() updates only the listed fields and creates the
                        // document when absent, so fields written by other calls survive.
                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData").document(documentName).set(valueToSet, SetOptions.merge())
                                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        AndroidJNI.LBDataUpdateSuccessCB();
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@androidx.annotation.NonNull Exception e) {
                                        AndroidJNI.LBDataUpdateFailCB();

                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        AndroidJNI.LBDataUpdateFailCB();
                    }
                    return null;
                }

                @Override
                protected void onBackgroundError(Exception e) {
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            };
            asyncTask.execute();
        }
    }

    /**
     * Reads every document of LBData once and sends native code one call with the document IDs
     * and, per document, parallel rows of field names and string values. An empty collection
     * produces no callback.
     */
    public static void readLeaderboard() {
        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String param) {
                try {
                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData")
                            .get()
                            .addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    if (task.getResult() != null) {
                                        // MaxKeyCount becomes the largest field count of any
                                        // document and sets the row width. Shorter documents leave
                                        // trailing nulls; with documents of 1 and 2 fields, the
                                        // rows have width 2 and the first row ends in null.
                                        int MaxKeyCount = 0;
                                        String[] arrayDocName = new String[task.getResult().size()];
                                        ArrayList<Map<String, Object>> listDocData = new ArrayList<Map<String, Object>>();
                                        for (QueryDocumentSnapshot document : task.getResult()) {
                                            if (document.exists()) {
                                                Map<String, Object> userDetails = document.getData();
                                                listDocData.add(userDetails);
                                                if (document.getData().size() >= MaxKeyCount) {
                                                    MaxKeyCount = document.getData().size();
                                                }
                                                // The document's ID goes into the slot matching its
                                                // position in listDocData, so arrayDocName[i] and
                                                // row i always describe the same document.
                                                arrayDocName[listDocData.size() - 1] = document.getId();
                                                // The arrays are built and sent only when the list
                                                // reaches the result size, that is, after the last
                                                // document has been added.
                                                if (listDocData.size() >= (task.getResult().size())) {
                                                    String[][] arrayKeyValue = new String[task.getResult().size()][MaxKeyCount];
                                                    String[][] arrayKeyName = new String[task.getResult().size()][MaxKeyCount];

                                                    for (int i = 0; i < listDocData.size(); i++) {
                                                        // keySet() and values() come from the same unchanged
                                                        // map, so index j in both arrays refers to the same
                                                        // field. toString() turns numbers and other types
                                                        // into text.
                                                        Object[] values = listDocData.get(i).values().toArray();
                                                        Object[] Keys = listDocData.get(i).keySet().toArray();
                                                        for (int j = 0; j < listDocData.get(i).keySet().toArray().length; j++) {
                                                            arrayKeyName[i][j] = Keys[j].toString();
                                                            arrayKeyValue[i][j] = values[j].toString();
                                                        }
                                                    }
                                                    AndroidJNI.LBUserDetails(arrayDocName, arrayKeyName, arrayKeyValue);
                                                }
                                            }
                                        }
                                    }
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            private void cancelAfterTimeout() {
                this.cancel();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        asyncTask.execute();
    }

    /**
     * Changes fields of an existing user document with update(), which fails when the document
     * does not exist; that failure reaches native code as LBDataUpdateFailCB. Success sends no
     * callback.
     */
    public static void LBUpdateUser(String UID, String[] keyName, String[] keyValue) {
        if (getStaticRef().db != null && AppActivity.isInternetConnected() && UID != null) {
            @SuppressLint("StaticFieldLeak")
            AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String param) {
                    try {
                        Map<String, Object> valueToSet = new HashMap<>();
                        for (int i = 0; i < keyName.length; i++) {
                            valueToSet.put(keyName[i], keyValue[i]);
                        }
                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData").document(UID)
                                .update(valueToSet)
                                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@androidx.annotation.NonNull Exception e) {
                                        AndroidJNI.LBDataUpdateFailCB();
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        AndroidJNI.LBDataUpdateFailCB();
                    }
                    return null;
                }

                @Override
                protected void onBackgroundError(Exception e) {
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            };
            asyncTask.execute();
        }
    }

    /**
     * Same merge-write as LBSubmitScore, but into LBTeam/{documentName}. TeamID is again only
     * checked for null.
     */
    public static void LBSubmitTeam(String TeamID, String documentName, String[] keyName, String[] keyValue) {
        if ((getStaticRef().db != null) && AppActivity.isInternetConnected() && TeamID != null) {
            @SuppressLint("StaticFieldLeak")
            AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String param) {
                    try {
                        Map<String, Object> valueToSet = new HashMap<>();
                        for (int i = 0; i < keyName.length; i++) {
                            valueToSet.put(keyName[i], keyValue[i]);
                        }
                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam").document(documentName).set(valueToSet, SetOptions.merge())
                                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        AndroidJNI.LBDataUpdateSuccessCB();
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@androidx.annotation.NonNull Exception e) {
                                        AndroidJNI.LBDataUpdateFailCB();
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        AndroidJNI.LBDataUpdateFailCB();
                    }
                    return null;
                }

                @Override
                protected void onBackgroundError(Exception e) {
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            };
            asyncTask.execute();
        }

    }

    /**
     * Same full read as readLeaderboard for the LBTeam collection, with one difference: an empty
     * collection still calls LBTeamDetails. In that case it passes a zero-length ID array and 1x1
     * name and value arrays holding null, so native code learns there are no teams.
     */
    public static void readLeaderboardTeam() {
        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String param) {
                try {
                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam")
                            .get()
                            .addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    if (task.getResult() != null) {
                                        int MaxKeyCount = 0;
                                        String[] arrayDocName = new String[task.getResult().size()];
                                        ArrayList<Map<String, Object>> listDocData = new ArrayList<Map<String, Object>>();
                                        for (QueryDocumentSnapshot document : task.getResult()) {
                                            if (document.exists()) {
                                                Map<String, Object> userDetails = document.getData();
                                                listDocData.add(userDetails);
                                                if (document.getData().size() >= MaxKeyCount) {
                                                    MaxKeyCount = document.getData().size();
                                                }
                                                arrayDocName[listDocData.size() - 1] = document.getId();
                                                if (listDocData.size() >= (task.getResult().size())) {
                                                    String[][] arrayKeyValue = new String[task.getResult().size()][MaxKeyCount];
                                                    String[][] arrayKeyName = new String[task.getResult().size()][MaxKeyCount];

                                                    for (int i = 0; i < listDocData.size(); i++) {
                                                        Object[] values = listDocData.get(i).values().toArray();
                                                        Object[] Keys = listDocData.get(i).keySet().toArray();
                                                        for (int j = 0; j < listDocData.get(i).keySet().toArray().length; j++) {
                                                            arrayKeyName[i][j] = Keys[j].toString();
                                                            arrayKeyValue[i][j] = values[j].toString();
                                                        }


                                                    }
                                                    AndroidJNI.LBTeamDetails(arrayDocName, arrayKeyName, arrayKeyValue);
                                                }
                                            }
                                        }

                                        // listDocData stays empty only when the result has no
                                        // documents, because every query result document exists.
                                        if (listDocData.size() <= 0) {
                                            String[][] arrayKeyValue = new String[1][1];
                                            String[][] arrayKeyName = new String[1][1];
                                            AndroidJNI.LBTeamDetails(arrayDocName, arrayKeyName, arrayKeyValue);
                                        }
                                    }
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            private void cancelAfterTimeout() {
                this.cancel();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        asyncTask.execute();

    }

    /**
     * Unlike LBUpdateUser, this uses set with merge, so a missing team document is created instead
     * of the write failing.
     */
    public static void LBUpdateTeam(String TeamID, String[] keyName, String[] keyValue) {
        if ((getStaticRef().db != null) && AppActivity.isInternetConnected() && TeamID != null) {
            @SuppressLint("StaticFieldLeak")
            AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String param) {
                    try {
                        Map<String, Object> valueToSet = new HashMap<>();
                        for (int i = 0; i < keyName.length; i++) {
                            valueToSet.put(keyName[i], keyValue[i]);
                        }
                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam").document(TeamID).set(valueToSet, SetOptions.merge())
                                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        AndroidJNI.LBDataUpdateSuccessCB();
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@androidx.annotation.NonNull Exception e) {
                                        AndroidJNI.LBDataUpdateFailCB();
                                    }
                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                        AndroidJNI.LBDataUpdateFailCB();
                    }
                    return null;
                }

                @Override
                protected void onBackgroundError(Exception e) {
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            };
            asyncTask.execute();
        }
    }

    /**
     * Deletes the single field named MemberID from LBTeam/{TeamID}. FieldPath.of treats the ID as
     * one field name even if it contains dots. Empty IDs return silently, and a null ID throws
     * from isEmpty().
     */
    public static void LBRemoveMemberFromTeam(String TeamID, String MemberID) {
        if (TeamID.isEmpty() || MemberID.isEmpty()) return;
        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String param) {
                try {
                    DocumentReference Ref = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam").document(TeamID);
                    // FieldValue.delete() in an update removes the field. The update fails when
                    // the team document does not exist, which is reported through
                    // LBDataUpdateFailCB.
                    Ref.update(FieldPath.of(MemberID), FieldValue.delete())
                            .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.d("readLeaderboard", "LBRemoveMemberFromTeam successfully deleted!");
                                    AndroidJNI.LBDataUpdateSuccessCB();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@androidx.annotation.NonNull Exception e) {
                                    Log.w("readLeaderboard", "LBRemoveMemberFromTeam Error writing document", e);
                                    AndroidJNI.LBDataUpdateFailCB();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidJNI.LBDataUpdateFailCB();
                }
                return null;
            }


            private void cancelAfterTimeout() {
                this.cancel();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        asyncTask.execute();
    }

    /**
     * Deletes the team document. Firestore does not delete subcollections with their parent, so
     * the team's chat under LBChat is left to LBRemoveTeamChat.
     */
    public static void LBRemoveTeam(String TeamID) {
        if (TeamID.isEmpty()) return;
        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String param) {
                try {
                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam").document(TeamID)
                            .delete()
                            .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.d(TAG, "readLeaderboard LBRemoveTeam successfully deleted!");
                                    AndroidJNI.LBDataUpdateSuccessCB();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@androidx.annotation.NonNull Exception e) {
                                    Log.w(TAG, "readLeaderboard LBRemoveTeam Error deleting", e);
                                    AndroidJNI.LBDataUpdateFailCB();
                                }
                            });
                } catch (Exception e) {
                    Log.d(TAG, "readLeaderboard LBRemoveTeam get failed ");
                    e.printStackTrace();
                    AndroidJNI.LBDataUpdateFailCB();
                }
                return null;
            }

            private void cancelAfterTimeout() {
                this.cancel();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        asyncTask.execute();
    }

    /**
     * Appends a chat entry to LBChat/{TeamID}/messages/{UserID}. The field name is the current
     * Unix time in seconds and the value is the message text. Empty IDs throw nothing and skip the
     * write; null IDs throw from isEmpty().
     */
    public static void LBChatSendMsg(String TeamID, String UserID, String[] keyName, String[] keyValue) {
        if ((getStaticRef().db != null) && AppActivity.isInternetConnected() && !TeamID.isEmpty() && !UserID.isEmpty()) {
            @SuppressLint("StaticFieldLeak")
            AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String param) {
                    try {
                        // Every iteration puts its value under the same seconds key, so the map
                        // ends with one entry holding the last keyValue, and keyName's contents
                        // are not used. Example: currentTimeMillis 5250 gives key "5". Two sends
                        // within the same second overwrite each other.
                        long tsLong = System.currentTimeMillis() / 1000;
                        String CurrentTS = Long.toString(tsLong);
                        Map<String, Object> valueToSet = new HashMap<>();
                        for (int i = 0; i < keyName.length; i++) {
                            valueToSet.put(CurrentTS, keyValue[i]);
                        }


                        // Merging keeps the user's earlier timestamp fields, so one document per
                        // user accumulates that user's messages. Success and failure callbacks are
                        // empty, so native code gets no result.
                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(TeamID).collection("messages").document(UserID)
                                .set(valueToSet, SetOptions.merge())
                                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@androidx.annotation.NonNull Exception e) {
                                    }
                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onBackgroundError(Exception e) {
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            };
            asyncTask.execute();
        }
    }

    /**
     * Reads all member message documents of one team and sends them through LBChatDetails, with
     * the same ID and name/value row layout as readLeaderboard. Field names are timestamp strings
     * and values are message texts.
     */
    public static void LBChatReadAllMsg(String TeamID) {
        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String param) {
                try {
                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(TeamID).collection("messages")
                            .get()
                            .addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    if (task.getResult() != null) {
                                        String[] arrayDocName = new String[task.getResult().size()];
                                        int MaxKeyCount = 0;
                                        ArrayList<Map<String, Object>> listTeamChat = new ArrayList<Map<String, Object>>();
                                        for (QueryDocumentSnapshot document : task.getResult()) {
                                            if (document.exists()) {
                                                Map<String, Object> myDataMap = document.getData();
                                                listTeamChat.add(myDataMap);
                                                arrayDocName[listTeamChat.size() - 1] = document.getId();
                                                if (MaxKeyCount <= document.getData().size()) {
                                                    MaxKeyCount = document.getData().size();
                                                }
                                                // As in readLeaderboard, the callback fires once,
                                                // after the last document. An empty messages
                                                // collection produces no callback.
                                                if (listTeamChat.size() >= (task.getResult().size())) {
                                                    String[][] arrayKeyValue = new String[task.getResult().size()][MaxKeyCount];
                                                    String[][] arrayKeyName = new String[task.getResult().size()][MaxKeyCount];
                                                    for (int i = 0; i < listTeamChat.size(); i++) {
                                                        Object[] values = listTeamChat.get(i).values().toArray();
                                                        Object[] Keys = listTeamChat.get(i).keySet().toArray();
                                                        for (int j = 0; j < listTeamChat.get(i).keySet().toArray().length; j++) {
                                                            arrayKeyName[i][j] = Keys[j].toString();
                                                            arrayKeyValue[i][j] = values[j].toString();
                                                        }

                                                    }
                                                    AndroidJNI.LBChatDetails(arrayDocName, arrayKeyName, arrayKeyValue);
                                                }
                                            }
                                        }
                                    }
                                }
                            });


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            private void cancelAfterTimeout() {
                this.cancel();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        asyncTask.execute();
    }

    /**
     * Deletes a team's chat documents in one write batch. With a non-empty TeamMember array, it
     * deletes messages/{member} for each listed ID without reading first. With an empty array, it
     * queries the collection and deletes every document found.
     */
    public static void LBRemoveTeamChat(String TeamID, String[] TeamMember) {
        if (TeamID.isEmpty()) return;
        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String param) {
                try {
                    if (TeamMember.length > 0) {
                        WriteBatch batch = getStaticRef().db.batch();

                        for (int i = 0; i < TeamMember.length; i++) {
                            // The returned document name is not used in this loop; only
                            // TeamMember[i] chooses the document to delete.
                            String DocumentName = AndroidJNI.getTruckDocumentName(i);
                            DocumentReference DR = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(TeamID).collection("messages").document(TeamMember[i]);
                            batch.delete(DR);
                        }
                        // Commit the batch
                        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // The commit result is read but not acted on, so native code is
                                // not told whether the chat was removed.
                                task.isSuccessful();
                            }
                        });
                    } else {
                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(TeamID).collection("messages").get()
                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                        if (task.isSuccessful()) {
                                            if (task.getResult() != null) {
                                                int i = 0;
                                                WriteBatch batch = getStaticRef().db.batch();
                                                for (QueryDocumentSnapshot document : task.getResult()) {
                                                    if (document.exists()) {
                                                        DocumentReference DR = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(TeamID).collection("messages").document(document.getId());
                                                        batch.delete(DR);
                                                        ++i;
                                                    }

                                                }
                                                // The batch is committed only when at least one
                                                // document was queued, so an empty collection makes
                                                // no write.
                                                if (i > 0) {
                                                    batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            task.isSuccessful();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }


            private void cancelAfterTimeout() {
                this.cancel();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        asyncTask.execute();
    }

    /**
     * Switches the live chat listener to one team. Any earlier registration is removed first, so
     * at most one chat listener exists.
     */
    public static void LBStartTeamChatListner(String TeamID) {
        if (getStaticRef().regChatListener != null) {
            getStaticRef().regChatListener.remove();
            getStaticRef().regChatListener = null;
        }
        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String param) {
                try {
                    getStaticRef().regChatListener = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(TeamID).collection("messages")
                            .addSnapshotListener(new EventListener<QuerySnapshot>() {
                                @Override
                                public void onEvent(@Nullable QuerySnapshot snapshots,
                                                    @Nullable FirebaseFirestoreException e) {
                                    // A listener error ends this event without notifying native
                                    // code; the registration remains and can deliver later events.
                                    if (e != null) {
                                        return;
                                    }
                                    ArrayList<Map<String, Object>> TeamList = new ArrayList<Map<String, Object>>();
                                    ArrayList<String> arrayListDocID = new ArrayList<String>();
                                    int MaxKeyCount = 0, i = 0;
                                    // getDocumentChanges() on the first event lists every existing
                                    // document as ADDED, so the first call sends the whole chat
                                    // and later calls send only added or modified user documents.
                                    // REMOVED changes are skipped here.
                                    for (DocumentChange snapRef : snapshots.getDocumentChanges()) {
                                        if (snapRef.getType() != DocumentChange.Type.REMOVED) {
                                            Map<String, Object> docData = snapRef.getDocument().getData();
                                            TeamList.add(docData);
                                            arrayListDocID.add(snapRef.getDocument().getId());
                                            if (snapRef.getDocument().getData().size() >= MaxKeyCount) {
                                                MaxKeyCount = snapRef.getDocument().getData().size();
                                            }
                                            ++i;
                                        }
                                    }
                                    // The callback is sent only when at least one non-removed
                                    // change was collected; an event holding only deletions is
                                    // silent.
                                    if (i > 0) {
                                        String[] arrayDocID = new String[arrayListDocID.size()];
                                        String[][] arrayKeyName = new String[arrayListDocID.size()][MaxKeyCount];
                                        String[][] arrayKeyValue = new String[arrayListDocID.size()][MaxKeyCount];
                                        for (int j = 0; j < arrayListDocID.size(); j++) {
                                            arrayDocID[j] = arrayListDocID.get(j);//DocID
                                            Object[] values = TeamList.get(j).values().toArray();
                                            Object[] Keys = TeamList.get(j).keySet().toArray();
                                            for (int k = 0; k < TeamList.get(j).keySet().toArray().length; k++) {
                                                arrayKeyName[j][k] = Keys[k].toString();
                                                arrayKeyValue[j][k] = values[k].toString();
                                            }
                                        }
                                        AndroidJNI.LBChatUpdateDetails(arrayDocID, arrayKeyName, arrayKeyValue);
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        asyncTask.execute();
    }

    /**
     * Removes the named fields (message timestamps) from one user's chat document in a single
     * update. The update fails silently when the document does not exist, while an exception
     * thrown before sending reports LBDataUpdateFailCB.
     */
    public static void LBChatRemoveKey(String TeamID, String UserID, String[] keyName) {
        if (TeamID.isEmpty() || UserID.isEmpty()) return;
        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String param) {
                try {
                    DocumentReference Ref = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(TeamID).collection("messages").document(UserID);
                    Map<String, Object> docData = new HashMap<>();
                    // Each key maps to FieldValue.delete(), so {"5","9"} removes those two fields
                    // and leaves the rest untouched.
                    for (String key : keyName) {
                        docData.put(key, FieldValue.delete());
                    }
                    Ref.update(docData)
                            .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                }
                            });


                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidJNI.LBDataUpdateFailCB();
                }
                return null;
            }

            private void cancelAfterTimeout() {
                this.cancel();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        asyncTask.execute();
    }

    /**
     * Overwrites the given fields of one user's chat document with update(), in the same
     * parallel-array form as the other writers. A missing document or a failure is not reported.
     */
    public static void LBChatUpdateKey(String TeamID, String UserID, String[] keyName, String[] keyValue) {
        if (TeamID.isEmpty() || UserID.isEmpty()) return;
        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String param) {
                try {
                    DocumentReference Ref = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(TeamID).collection("messages").document(UserID);
                    Map<String, Object> valueToSet = new HashMap<>();
                    for (int i = 0; i < keyName.length; i++) {
                        valueToSet.put(keyName[i], keyValue[i]);
                    }
                    Ref.update(valueToSet)
                            .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            private void cancelAfterTimeout() {
                this.cancel();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        asyncTask.execute();
    }

    /**
     * Registers the LBData snapshot listener once; later calls do nothing while the registration
     * is non-null. The listener has two modes. Until the first non-empty event it sends every
     * document through LBUserDetails, and afterwards only changed, non-removed documents through
     * LBUserUpdateDetails.
     */
    public static void LBSetUserListner() {
        if (getStaticRef().regUserListener == null) {
            @SuppressLint("StaticFieldLeak")
            AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String param) {
                    try {
                        getStaticRef().regUserListener = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData")
                                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                                    @Override
                                    public void onEvent(@Nullable QuerySnapshot snapshots,
                                                        @Nullable FirebaseFirestoreException e) {
                                        if (e != null) {
                                            return;
                                        }
                                        if (snapshots == null) return;
                                        ArrayList<Map<String, Object>> arrayMap = new ArrayList<Map<String, Object>>();
                                        ArrayList<String> UserDocID = new ArrayList<String>();
                                        int MaxKeyCount = 0, i = 0;
                                        // In full mode it walks getDocuments(), so the first
                                        // delivery contains the whole collection, not just
                                        // changes.
                                        if (!isLBUserDataFirstTimeFromListener) {
                                            for (DocumentSnapshot doc : snapshots.getDocuments()) {
                                                if (doc.exists()) {
                                                    Map<String, Object> docData = doc.getData();
                                                    arrayMap.add(docData);
                                                    if (doc.getData().size() >= MaxKeyCount) {
                                                        MaxKeyCount = doc.getData().size();
                                                    }
                                                    UserDocID.add(doc.getId());
                                                    ++i;
                                                }
                                            }
                                        } else {
                                            for (DocumentChange doc : snapshots.getDocumentChanges()) {
                                                if (doc.getType() != DocumentChange.Type.REMOVED) {
                                                    Map<String, Object> docData = doc.getDocument().getData();
                                                    arrayMap.add(docData);
                                                    if (doc.getDocument().getData().size() >= MaxKeyCount) {
                                                        MaxKeyCount = doc.getDocument().getData().size();
                                                    }
                                                    UserDocID.add(doc.getDocument().getId());
                                                    ++i;
                                                }
                                            }
                                        }
                                        // The flag flips only after a delivery with at least one
                                        // document. While the collection is empty, events stay in
                                        // full mode, and the first data arrives through
                                        // LBUserDetails.
                                        if (i > 0) {
                                            String[] arrayDocID = new String[UserDocID.size()];
                                            String[][] arrayKeyName = new String[UserDocID.size()][MaxKeyCount];
                                            String[][] arrayKeyValue = new String[UserDocID.size()][MaxKeyCount];
                                            for (int j = 0; j < UserDocID.size(); j++) {
                                                arrayDocID[j] = UserDocID.get(j);//DocID
                                                Object[] values = arrayMap.get(j).values().toArray();
                                                Object[] Keys = arrayMap.get(j).keySet().toArray();
                                                for (int k = 0; k < arrayMap.get(j).keySet().toArray().length; k++) {
                                                    arrayKeyName[j][k] = Keys[k].toString();
                                                    arrayKeyValue[j][k] = values[k].toString();
                                                }

                                            }

                                            if (!isLBUserDataFirstTimeFromListener) {
                                                AndroidJNI.LBUserDetails(arrayDocID, arrayKeyName, arrayKeyValue);
                                            } else {
                                                AndroidJNI.LBUserUpdateDetails(arrayDocID, arrayKeyName, arrayKeyValue);
                                            }
                                            isLBUserDataFirstTimeFromListener = true;

                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onBackgroundError(Exception e) {
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            };
            asyncTask.execute();
        }

    }

    /**
     * Same two-mode listener as LBSetUserListner, for LBTeam. In change mode it also reports each
     * removed team separately through LBTeamRemoveDetails.
     */
    public static void LBSetTeamListner() {
        if (getStaticRef().regTeamListener == null) {
            @SuppressLint("StaticFieldLeak")
            AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String param) {
                    try {
                        getStaticRef().regTeamListener = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam")
                                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                                    @Override
                                    public void onEvent(@Nullable QuerySnapshot snapshots,
                                                        @Nullable FirebaseFirestoreException e) {
                                        if (e != null) {
                                            return;
                                        }
                                        if (snapshots == null) return;
                                        ArrayList<Map<String, Object>> arrayMap = new ArrayList<Map<String, Object>>();
                                        ArrayList<String> TeamDocID = new ArrayList<String>();
                                        int MaxKeyCount = 0, i = 0;
                                        if (!isLBTeamDataFirstTimeFromListener) {
                                            for (DocumentSnapshot doc : snapshots.getDocuments()) {
                                                if (doc.exists()) {
                                                    Map<String, Object> docData = doc.getData();
                                                    arrayMap.add(docData);
                                                    TeamDocID.add(doc.getId());
                                                    if (doc.getData().size() >= MaxKeyCount) {
                                                        MaxKeyCount = doc.getData().size();
                                                    }
                                                    ++i;
                                                }
                                            }
                                        } else {
                                            for (DocumentChange doc : snapshots.getDocumentChanges()) {
                                                if (doc.getType() != DocumentChange.Type.REMOVED) {
                                                    Map<String, Object> docData = doc.getDocument().getData();
                                                    arrayMap.add(docData);
                                                    TeamDocID.add(doc.getDocument().getId());
                                                    if (doc.getDocument().getData().size() >= MaxKeyCount) {
                                                        MaxKeyCount = doc.getDocument().getData().size();
                                                    }
                                                    ++i;
                                                } else if (doc.getType() == DocumentChange.Type.REMOVED) {
                                                    String[] arrayDocID = new String[2];
                                                    String[][] arrayKeyName = new String[2][5];
                                                    String[][] arrayKeyValue = new String[2][5];
                                                    arrayDocID[0] = doc.getDocument().getId();
                                                    AndroidJNI.LBTeamRemoveDetails(arrayDocID, arrayKeyName, arrayKeyValue);
                                                }
                                            }
                                        }
                                        // Added and modified teams are collected and sent together
                                        // after the loop, so one event can produce several removal
                                        // calls followed by one update call.
                                        if (i > 0) {
                                            String[] arrayDocID = new String[TeamDocID.size()];
                                            String[][] arrayKeyName = new String[TeamDocID.size()][MaxKeyCount];
                                            String[][] arrayKeyValue = new String[TeamDocID.size()][MaxKeyCount];
                                            for (int j = 0; j < TeamDocID.size(); j++) {
                                                arrayDocID[j] = TeamDocID.get(j);//DocID
                                                Object[] values = arrayMap.get(j).values().toArray();
                                                Object[] Keys = arrayMap.get(j).keySet().toArray();
                                                for (int k = 0; k < arrayMap.get(j).keySet().toArray().length; k++) {
                                                    arrayKeyName[j][k] = Keys[k].toString();
                                                    arrayKeyValue[j][k] = values[k].toString();
                                                }
                                            }
                                            if (!isLBTeamDataFirstTimeFromListener) {
                                                AndroidJNI.LBTeamDetails(arrayDocID, arrayKeyName, arrayKeyValue);
                                            } else {
                                                AndroidJNI.LBTeamUpdateDetails(arrayDocID, arrayKeyName, arrayKeyValue);
                                            }
                                            isLBTeamDataFirstTimeFromListener = true;

                                        }
                                    }
                                });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onBackgroundError(Exception e) {
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            };
            asyncTask.execute();
        }
    }

    /**
     * Moves every message document from LBChat/{OldTeamID} to LBChat/{NewTeamID} under the same
     * document IDs. It writes each copy and deletes the original in one batch, so both happen
     * together or not at all.
     */
    public static void LBCopyTeamChatDoc(String OldTeamID, String NewTeamID) {
        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String param) {
                try {
                    // The batch is created before the asynchronous read and filled in its
                    // completion callback, which runs later.
                    WriteBatch batch = getStaticRef().db.batch();
                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(OldTeamID).collection("messages")
                            .get()
                            .addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    if (task.getResult() != null) {
                                        int i = 0;
                                        for (QueryDocumentSnapshot document : task.getResult()) {
                                            if (document.exists()) {
                                                DocumentReference Ref = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(OldTeamID).collection("messages").document(document.getId());
                                                DocumentReference NewRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(NewTeamID).collection("messages").document(document.getId());
                                                batch.set(NewRef, document.getData());
                                                batch.delete(Ref);
                                                ++i;
                                                // The commit runs when the counter reaches the
                                                // result size, that is, after the last document. An
                                                // empty old chat makes no write.
                                                if (i >= (task.getResult().size())) {
                                                    batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            task.isSuccessful();
                                                        }
                                                    });
                                                }

                                            }
                                        }
                                    }
                                }
                            });


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }


            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        asyncTask.execute();
    }


    /**
     * Finds, across every team, chat entries whose text contains the marker "(" + UserId + ")". It
     * uses a collection-group query over all subcollections named messages. Each match becomes its
     * own one-field row tagged with its document ID.
     */
    public static void LBChatReadAllHeartReqest(String UserId) {
        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String param) {
                try {
                    getStaticRef().db.collectionGroup("messages")
                            .get()
                            .addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    if (task.getResult() != null) {
                                        ArrayList<String> arrayDocName = new ArrayList<String>();
                                        ArrayList<Map<String, Object>> listTeamChat = new ArrayList<Map<String, Object>>();
                                        int MaxKeyCount = 0, counter = 0;
                                        for (QueryDocumentSnapshot document : task.getResult()) {
                                            if (document.exists()) {
                                                Object[] keyObjs = document.getData().keySet().toArray();
                                                Object[] valueObjs = document.getData().values().toArray();
                                                for (int i = 0; i < valueObjs.length; i++) {
                                                    // Matching is a plain substring test. For UserId
                                                    // "42", a value containing "(42)" matches and
                                                    // "(420)" does not, and a document with two matching
                                                    // fields adds two rows with the same document ID.
                                                    if (valueObjs[i].toString().contains("(" + UserId + ")")) {
                                                        Map<String, Object> myDataMap = new HashMap<String, Object>();
                                                        myDataMap.put(keyObjs[i].toString(), valueObjs[i].toString());
                                                        listTeamChat.add(myDataMap);
                                                        arrayDocName.add(document.getId());
                                                        // MaxKeyCount takes the matching document's total
                                                        // field count, so each row is at least as wide as
                                                        // its single entry and the rest of the row stays
                                                        // null.
                                                        if (MaxKeyCount <= document.getData().size()) {
                                                            MaxKeyCount = document.getData().size();
                                                        }
                                                    }
                                                }
                                                ++counter;
                                                // counter counts every document, matching or not, so
                                                // the callback fires after the last one and can
                                                // carry zero rows. An empty query result produces no
                                                // callback.
                                                if (counter >= task.getResult().size()) {
                                                    String[] arrayDocName1 = new String[arrayDocName.size()];
                                                    String[][] arrayKeyValue = new String[arrayDocName.size()][MaxKeyCount];
                                                    String[][] arrayKeyName = new String[arrayDocName.size()][MaxKeyCount];

                                                    for (int i = 0; i < arrayDocName.size(); i++) {
                                                        arrayDocName1[i] = arrayDocName.get(i);
                                                        Object[] values1 = listTeamChat.get(i).values().toArray();
                                                        Object[] Keys1 = listTeamChat.get(i).keySet().toArray();
                                                        for (int j = 0; j < listTeamChat.get(i).keySet().toArray().length; j++) {
                                                            arrayKeyName[i][j] = Keys1[j].toString();
                                                            arrayKeyValue[i][j] = values1[j].toString();
                                                        }
                                                    }
                                                    AndroidJNI.LBChatReadAllHeartReqest(arrayDocName1, arrayKeyName, arrayKeyValue);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            private void cancelAfterTimeout() {
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        asyncTask.execute();

    }

    /**
     * Starts both leaderboard snapshot listeners; each one is created only if it is not already
     * registered.
     */
    public static void LBsetBothListener() {
        LBSetUserListner();
        LBSetTeamListner();

    }

    /**
     * Reads one LBData user document. When it finds a team ID and a message is requested, it
     * forwards the message to the team chat through LBChatSendMsg.
     */
    public static void LBGetCurrentUserData(String UsrID, boolean IsMsgSend, String MsgToSend) {
        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String param) {
                try {
                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData").document(UsrID).get()
                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                    if (task.isSuccessful()) {
                                        DocumentSnapshot document = task.getResult();
                                        if (document != null && document.exists()) {
                                            Map<String, Object> docData = document.getData();
                                            String TeamID = "0";
                                            Object[] values = docData.values().toArray();
                                            Object[] Keys = docData.keySet().toArray();
                                            int[] KeyValue = new int[values.length];
                                            String[] KeyName = new String[values.length];
                                            // Every field value must parse as an int.
                                            // Integer.valueOf on non-numeric text throws inside
                                            // this callback, and the outer try around the get does
                                            // not cover it.
                                            for (int i = 0; i < values.length; i++) {
                                                KeyValue[i] = Integer.valueOf(values[i].toString());
                                                KeyName[i] = Keys[i].toString();
                                                Log.d("LBGetCurrentUserData", "----Key:" + Keys[i] + "---Values:" + KeyValue[i]);
                                                // Any field whose name contains "TeamID" supplies
                                                // the team. The default "0" has length 1, so the
                                                // length > 2 test blocks sending; for example a
                                                // TeamID value of 12345 (length 5) allows it.
                                                if (KeyName[i].contains("TeamID")) {
                                                    TeamID = values[i].toString();
                                                }

                                            }
                                            // A message is sent only when asked for and longer
                                            // than one character. UsrID becomes both the chat
                                            // document and the single key name passed to
                                            // LBChatSendMsg.
                                            if (TeamID.length() > 2 && IsMsgSend && MsgToSend.length() > 1) {
                                                Log.d("LBGetCurrentUserData", "Msg Sent Team:" + TeamID);
                                                String[] LBUsrID = new String[1];
                                                String[] LBUsrMsg = new String[1];
                                                LBUsrID[0] = UsrID;
                                                LBUsrMsg[0] = MsgToSend;
                                                LBChatSendMsg(TeamID, UsrID, LBUsrID, LBUsrMsg);
                                            }
                                            Log.d("LBGetCurrentUserData", "DocumentSnapshot data: " + document.getData().values());

                                        } else {
                                            Log.d("LBGetCurrentUserData", "No such document");
                                        }
                                    } else {
                                        Log.d("LBGetCurrentUserData", "get failed with ", task.getException());
                                    }
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            private void cancelAfterTimeout() {
                this.cancel();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        asyncTask.execute();
    }

    /**
     * Logs an analytics event carrying one string parameter "Value"; an int of 3 is sent as "3".
     * It does nothing until FireBaseInit has set the analytics instance.
     */
    public static void sendFirebaseEventStar(String event_name, int Value) {
        Log.d(TAG, "sendFirebaseEventStart: start");
        if (mFirebaseAnalytics == null) return;
        try {
            Log.d(TAG, "sendFirebaseEventStart: " + event_name);
            Bundle params = new Bundle();
            params.putString("Value", String.valueOf(Value));
            mFirebaseAnalytics.logEvent(event_name, params);
        } catch (Exception e) {
            Log.d(TAG, "sendFirebaseEventStart: Exception" + event_name);
            e.printStackTrace();
        }
    }

    public static void OpenEmailComposer() {
        try {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Christmas Fever");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            emailIntent.putExtra(Intent.EXTRA_CC, "");
            emailIntent.setType("*/*");
            getStaticRef().startActivity(Intent.createChooser(emailIntent, "Sending Email"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks Google Play services availability when online. For any status other than SUCCESS it
     * asks GoogleApiAvailability to resolve the problem, which can show system UI to update or
     * enable the services.
     */
    public void checkPlayServiceUpdate() {
        if (!isInternetConnected()) return;
        int status;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        status = apiAvailability.isGooglePlayServicesAvailable(this);
        Log.e("PLayService", "1 = " + status);

        if (status != ConnectionResult.SUCCESS) {
            Log.e("PLayService", "2 = " + status);
            // The Handler without a looper argument binds to the calling thread's looper. This
            // method is posted on the main handler from loadCommonData, so the resolution call
            // runs on the main thread.
            new Handler().postDelayed(() -> {
                apiAvailability.makeGooglePlayServicesAvailable(AppActivity.getStaticRef());
            }, 100);// 0.1 seconds

        }
    }

    /**
     * Starts downloading one asset file whose name is appended to the base URL. When offline it
     * shows a toast and reports downLoadCancelCallback(true) at once. ZipCountry is not used.
     */
    public static void downloadFilesFromURL(String URLStr, int ZipCountry) {

        if (!isInternetConnected()) {
            getStaticRef().runOnUiThread(() -> Toast.makeText(getStaticRef(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show());
            AndroidJNI.downLoadCancelCallback(true);
            return;
        }
        nameOfFile = URLStr;
        try {
            try {
                // An async task instance can be executed only once, and IllegalStateException
                // signals that. Here a new instance is made per call, and both catches report the
                // cancel callback to native code.
                new DownloadFileFromURL().execute(nameOfFile);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                AndroidJNI.downLoadCancelCallback(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidJNI.downLoadCancelCallback(true);
        }
    }

    /**
     * Extracts a downloaded zip into the app's internal files directory with AsyncExtractor. The
     * completion listener is empty, so this method reports nothing to native code when extraction
     * ends.
     */
    public static void unzippingFile(String ZipPathSD, String name) {
        try {
            String zipPatInt = getStaticRef().getFilesDir().toString();
            AsyncExtractor task = new AsyncExtractor(ZipPathSD, zipPatInt, getStaticRef(), name);
            task.setOnCompletedListner(new AsyncExtractor.OnCompleted() {
                @Override
                public void onComplete() {
                }
            });
            task.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Downloads several asset files in sequence on one DownloadMultipleFileFromURL task. The task
     * is also stored in DownloadAllTask so isDownloadAllRunning can inspect it.
     */
    public static void downloadAllFilesFromURL(String[] URLStr) {

        if (!isInternetConnected()) {
            Log.d("File Download", "File Download downLoadCancelCallback isInternetConnected");
            AndroidJNI.downLoadCancelCallback(true);
            getStaticRef().runOnUiThread(() -> Toast.makeText(getStaticRef(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show());
            return;
        }
        try {
            DownloadMultipleFileFromURL multipleTask = new DownloadMultipleFileFromURL();
            getStaticRef().DownloadAllTask = multipleTask;
            multipleTask.execute(URLStr);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d("File Download", "File Download downLoadCancelCallback IllegalStateException");
            AndroidJNI.downLoadCancelCallback(true);
        }
    }

    /**
     * True from the moment the batch task records its file count until onPostExecute resets
     * TotalDownload to 0. A cancelled batch keeps its non-zero count, so it still reads as
     * running.
     */
    private static boolean isDownloadAllRunning() {
        return getStaticRef().DownloadAllTask != null && (getStaticRef().DownloadAllTask.TotalDownload != 0);
    }

    /**
     * Returns only the cached flag and makes no live query; it is as current as the last network
     * callback or broadcast.
     */
    public static boolean isInternetConnected() {
        if (AISCommon.IsInternetConnectedOrNot) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Recomputes the flag from the current active network. On API 23 and newer, a non-null
     * NetworkCapabilities counts as connected; older versions need a non-null NetworkInfo. The
     * Context argument is not used.
     */
    private static void isInternetConnectedBrodCastReceiver(Context context) {
        try {
            final ConnectivityManager connMgr = (ConnectivityManager) getStaticRef().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (connMgr != null)
                    AISCommon.IsInternetConnectedOrNot = !(connMgr.getNetworkCapabilities(connMgr.getActiveNetwork()) == null);
            } else {
                if ((connMgr != null))
                    AISCommon.IsInternetConnectedOrNot = !(connMgr.getActiveNetworkInfo() == null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a fixed suggestion dialog about going online. The builder is prepared in the task body
     * and shown through runOnUiThread; the 5 s timeout only cancels the task.
     */
    public static void showAlertDialog() {
        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    handler = new Handler();
                    handler.postDelayed(() -> {
                        cancelAfterTimeout();
                    }, 5000);// 5 seconds

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(String param) {
                AlertDialog.Builder builder = null;

                try {
                    builder = new AlertDialog.Builder(getStaticRef());
                    builder.setTitle("Suggestion!");
                    builder.setMessage("Start Your Internet Connection To Have Extra Benefits In Diamond & Coins!");
                    builder.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
                    builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                AlertDialog.Builder dialogBuilder = builder;
                // dialogBuilder is an effectively final copy of builder, so the lambda can capture
                // it; a failed builder setup shows nothing.
                if (builder != null)
                    getStaticRef().runOnUiThread(() -> dialogBuilder.create().show());
                return null;
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                Log.d("AppUpdate===", "AppUpdate Request cancelAfterTimeout ");
                this.cancel();
            }
        };
        asyncTask.execute();
    }

    /**
     * Writes int fields into users/{DBUserName}/Data/{DocumentName}, or into Testusers/ when the
     * document is named "TestingDocument". It returns without a callback when offline, before
     * Firebase is ready, or when no user is signed in.
     */
    public static void addDataToDocument(String DocumentName, String[] keyName, int[] keyValue) {
        Log.e("Data", "Doc Name " + DocumentName);
        if (getStaticRef().db == null || !isInternetConnected()) return;
        if (DBUserName == null) return;
        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String param) {

                try {
                    Map<String, Object> valueToSet = new HashMap<>();

                    // Same parallel-array rule as the leaderboard writers, but values are ints, so
                    // Firestore stores numbers. Example: {"coins"}, {50} gives coins = 50.
                    for (int i = 0; i < keyName.length; i++) {
                        valueToSet.put(keyName[i], keyValue[i]);
                    }
                    String checkDoc = "users";
                    if (DocumentName.equals("TestingDocument")) {
                        checkDoc = "Testusers";
                    }
                    // set() without merge replaces the whole document, so fields missing from this
                    // call are deleted. The outcome is only logged.
                    getStaticRef().db.collection(checkDoc).document(DBUserName).collection("Data").document(DocumentName)
                            .set(valueToSet)
                            .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.d(TAG, "DocumentSnapshot successfully written!");

                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@androidx.annotation.NonNull Exception e) {
                                    Log.w(TAG, "Error writing document", e);
                                }
                            });
                    Log.d("newusers Doc", "Add Data Document===" + DocumentName + "==checkDoc===" + checkDoc);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        asyncTask.execute();


    }

    /**
     * Reads one save document of the signed-in user and returns its fields as parallel name and
     * int-value arrays through readDataCallback. FirstName is not used, and unlike
     * addDataToDocument it reads from users/ only.
     */
    public static void readDataFromDocument(String FirstName, String DocumentName, String[] getKeyName) {
        if (getStaticRef().db == null || !isInternetConnected()) return;
        if (DBUserName == null) return;

        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                try {
                    // Posts a 7 s timeout that cancels the task. The Firestore listener is already
                    // attached and can still deliver after that.
                    handler = new Handler();
                    handler.postDelayed(() -> {
                        cancelAfterTimeout();
                    }, 7000);// 7 seconds

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(String param) {
                try {

                    getStaticRef().db.collection("users").document(DBUserName).collection("Data").document(DocumentName)
                            .get()
                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                    if (task.isSuccessful()) {
                                        DocumentSnapshot document = task.getResult();
                                        if (document != null && document.exists()) {
                                            Map<String, Object> docData = document.getData();
                                            Object[] values = docData.values().toArray();
                                            Object[] Keys = docData.keySet().toArray();
                                            int[] KeyValue = new int[values.length];
                                            String[] KeyName = new String[values.length];
                                            // Every stored value must parse as an int, the
                                            // counterpart of addDataToDocument's numeric writes. A
                                            // stored string would throw inside this callback.
                                            for (int i = 0; i < values.length; i++) {
                                                KeyValue[i] = Integer.valueOf(values[i].toString());
                                                KeyName[i] = Keys[i].toString();


                                            }
                                            AndroidJNI.readDataCallback(DBUserName, DocumentName, KeyName, KeyValue);
                                            Log.d(TAG, "DocumentSnapshot data: " + document.getData().values());
                                        } else {
                                            // A missing document is reported twice:
                                            // readDataCallback with empty arrays, then
                                            // readDataCallbackNoDocFail. Native code can treat it
                                            // as empty data or as a first-time save. A failed read
                                            // is only logged.
                                            int[] KeyValue = {};
                                            String[] KeyName = {};
                                            AndroidJNI.readDataCallback(DBUserName, DocumentName, KeyName, KeyValue);
                                            AndroidJNI.readDataCallbackNoDocFail(DocumentName);
                                            Log.d(TAG, "No such document");
                                        }
                                    } else {
                                        Log.d(TAG, "get failed with ", task.getException());
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                this.cancel();
            }
        };
        asyncTask.execute();
    }

    /**
     * Saves all progress in one Firestore batch so every document commits or none does. It writes
     * one document per truck index that native code reports as loaded, plus the global document.
     * writeDataCallbackDone or writeDataCallbackFail reports the outcome. UserName2 is only
     * logged.
     */
    public static void addDataToDocumentAll(String UserName2) {
        Log.d(TAG, " addDataToDocumentAll " + UserName2);
        if (!isInternetConnected()) {
            getStaticRef().runOnUiThread(() -> Toast.makeText(getStaticRef(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show());
            AndroidJNI.writeDataCallbackFail();
            return;
        }
        if (DBUserName == null) {
            AndroidJNI.writeDataCallbackFail();
            return;
        }

        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String param) {

                try {

                    // Get a new write batch
                    WriteBatch batch = getStaticRef().db.batch();
                    // Native code supplies the truck count, each document name and each key/value
                    // pair, so the written layout follows the game's data. Each KeyValue array
                    // must be at least as long as its KeyName array.
                    for (int i = 0; i < AndroidJNI.getTotalTrucksNum(); i++) {
                        if (AndroidJNI.checkTruckLoadedOnce(i)) {
                            String DocumentName = AndroidJNI.getTruckDocumentName(i);
                            DocumentReference DR = getStaticRef().db.collection("users").document(DBUserName).collection("Data").document(DocumentName);
                            Map<String, Object> valueToSet = new HashMap<>();
                            String[] KeyName = AndroidJNI.getKeyName(i);
                            int[] KeyValue = AndroidJNI.getKeyValue(i);
                            for (int j = 0; j < KeyName.length; j++) {
                                valueToSet.put(KeyName[j], KeyValue[j]);
                            }
                            // batch.set replaces each document completely; fields present only in
                            // the cloud are dropped on every save.
                            batch.set(DR, valueToSet);

                        }
                    }
                    String DocumentName = AndroidJNI.getGlobalDocumentName();
                    DocumentReference DR = getStaticRef().db.collection("users").document(DBUserName).collection("Data").document(DocumentName);
                    Map<String, Object> valueToSet = new HashMap<>();
                    String[] KeyName = AndroidJNI.getGlobalKeyName();
                    int[] KeyValue = AndroidJNI.getGlobalKeyValue();
                    for (int j = 0; j < KeyName.length; j++) {
                        valueToSet.put(KeyName[j], KeyValue[j]);
                    }
                    batch.set(DR, valueToSet);
                    batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Log.d("Database", " addDataToDocumentAll Done");
                                AndroidJNI.writeDataCallbackDone();
                            } else {
                                Log.d("Database", " addDataToDocumentAll Fail 3");
                                AndroidJNI.writeDataCallbackFail();
                            }

                        }
                    });
                } catch (Exception e) {
                    // An exception while building the batch (for example from db still null)
                    // reports failure once, and no commit is attempted.
                    Log.d(TAG, " addDataToDocumentAll Fail 4");
                    AndroidJNI.writeDataCallbackFail();
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                this.cancel();
            }
        };
        asyncTask.execute();


    }

    /**
     * Loads every save document under users/{DBUserName}/Data. It calls readDataCallback per
     * document and then readDataAllDoneCallback once. Offline, no user, a failed query, an
     * exception or a cancellation each report readDataFailCallback. UserName1 is only logged.
     */
    public static void readDataFromAllDocument(String UserName1) {
        Log.d(TAG, " readDataFromAllDocument " + UserName1);
        if (!isInternetConnected()) {
            AndroidJNI.readDataFailCallback();
            return;
        }
        if (DBUserName == null) {
            AndroidJNI.readDataFailCallback();
            return;
        }
        @SuppressLint("StaticFieldLeak")
        AsyncTask asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String param) {

                try {

                    Log.d(TAG, "readDataFromDocument UserName : " + DBUserName);
                    CollectionReference DR = getStaticRef().db.collection("users").document(DBUserName).collection("Data");
                    Log.d(TAG, "readDataFromDocument Path : " + DR.getPath());
                    DR.get()
                            .addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    if (task.getResult() != null) {
                                        int i = 0;
                                        Log.d(TAG, "task.getResult() Size: " + task.getResult().size());
                                        for (QueryDocumentSnapshot doc : task.getResult()) {
                                            Log.d(TAG, doc.getId() + " => " + doc.getData());
                                            if (doc.exists()) {
                                                int[] KeyValue;
                                                String[] KeyName;
                                                Map<String, Object> docData = doc.getData();
                                                Object[] values = docData.values().toArray();
                                                Object[] Keys = docData.keySet().toArray();
                                                KeyValue = new int[values.length];
                                                KeyName = new String[values.length];
                                                for (int k = 0; k < docData.keySet().toArray().length; k++) {
                                                    KeyName[k] = Keys[k].toString();
                                                    // Every field must be numeric except UDUserName and
                                                    // UDUserEmail, whose int slot is set to 1 because
                                                    // their text cannot be sent in an int array.
                                                    // Example: {coins:"50", UDUserName:"Ann"} yields
                                                    // values 50 and 1, in the map's order.
                                                    if (!Keys[k].toString().equals("UDUserName") && !Keys[k].toString().equals("UDUserEmail")) {
                                                        KeyValue[k] = Integer.valueOf(values[k].toString());
                                                    } else {
                                                        KeyValue[k] = 1;
                                                    }
                                                }
                                                AndroidJNI.readDataCallback(DBUserName, doc.getId(), KeyName, KeyValue);
                                                ++i;
                                                // The done callback fires after the document whose
                                                // counter reaches the result size, that is, the last
                                                // one.
                                                if (i >= (task.getResult().size())) {
                                                    Log.d(TAG, "count: " + i);
                                                    AndroidJNI.readDataAllDoneCallback();
                                                }
                                            }
                                        }
                                        Log.d(TAG, "readAllDataDone: Done");
                                        // An empty collection still ends with
                                        // readDataAllDoneCallback, so native code can finish its
                                        // load with no data.
                                        if (i <= 0) {
                                            AndroidJNI.readDataAllDoneCallback();
                                        }
                                    } else {
                                        AndroidJNI.readDataFailCallback();
                                    }
                                } else {
                                    AndroidJNI.readDataFailCallback();
                                    Log.d(TAG, "Error getting documents: ", task.getException());

                                }
                            });

                } catch (Exception e) {
                    Log.d(TAG, "get failed ");
                    AndroidJNI.readDataFailCallback();
                    e.printStackTrace();
                }
                return null;
            }

            private void cancelAfterTimeout() {
                Log.d(TAG, "readDataFromDocument cancelAfterTimeout ");
                AndroidJNI.readDataFailCallback();
                this.cancel();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            // Cancellation also reports readDataFailCallback, so a cancel after the done callback
            // would send a failure as well.
            @Override
            protected void onCancelled() {
                Log.d(TAG, "onCancelled ");
                AndroidJNI.readDataFailCallback();
                super.onCancelled();
            }
        };
        asyncTask.execute();

    }

    /**
     * Returns the flag AppUpdateAvailable sets when an immediate update is available; it stays
     * false until that check has answered.
     */
    public static boolean CheckInstalledAppVersion() {
        return IsNewVersionAvailable;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // IronSource lifecycle calls are forwarded only after one of its ad units has been
        // initialized.
        if (isIronSourceRewardInit || isIronSourceFullAdInit) IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isIronSourceRewardInit || isIronSourceFullAdInit) IronSource.onResume(this);

        // On return to the foreground, an immediate update that was started but interrupted
        // reports DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS. Restarting the flow with the same type
        // and request code resumes it.
        if (appUpdateManager != null && isInternetConnected() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                appUpdateManager
                        .getAppUpdateInfo()
                        .addOnSuccessListener(
                                new OnSuccessListener<AppUpdateInfo>() {

                                    @Override
                                    public void onSuccess(AppUpdateInfo appUpdateInfo) {
                                        if (appUpdateInfo.updateAvailability()
                                                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                            try {
                                                appUpdateManager.startUpdateFlowForResult(
                                                        appUpdateInfo,
                                                        AppUpdateType.IMMEDIATE,
                                                        // 'activity' the activity requesting the update
                                                        testActivity,
                                                        // Include a request code to later monitor this update request.
                                                        AppUpdateRequestCode);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters whichever connectivity listener registerNetworkCallback created and clears
        // the field, so the activity is not kept alive by a system callback.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds the Google sign-in client once, requesting an ID token for the web client ID and the
     * email scope. The ID token is what firebaseAuthWithGoogle turns into a Firebase credential.
     * When offline it returns without building anything.
     */
    public static void GoogleSignInSetup() {
        if (!isInternetConnected()) return;
        try {
            if (getStaticRef().mGoogleSignInClient == null) {
                        // Configure sign-in to request the user's ID, email address, and basic
                       // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getStaticRef().getString(R.string.default_web_client_id))
                        .requestEmail().requestScopes(new Scope(Scopes.EMAIL)).build();

                getStaticRef().mGoogleSignInClient = GoogleSignIn.getClient(getStaticRef(), gso);
                mAuth = FirebaseAuth.getInstance();
           }
        } catch (VerifyError e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a Google account and sends its profile to native code through FBUserDetails. It then
     * signs in to Firebase with the account's ID token; on success it records DBUserName and asks
     * native code to load the user's data. Every exit after the profile step calls
     * SignInCancelOrDone.
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        if (!isInternetConnected()) return;
        try {
            if (acct != null) {
                // Seven slots are allocated and six filled (id, name, email, first_name,
                // photo_url, country), so index 6 reaches native code as null. Both id and email
                // carry the account email.
                String[] Keyname = new String[7];
                String[] keyValue = new String[7];
                String country = "";
                try {
                    SharedPreferences prefs = testActivity.getSharedPreferences(
                            "UCountry", Context.MODE_PRIVATE);
                    country = prefs.getString("userCountry", "temp");
                    // "temp" means the country lookup never stored a value; the profile then
                    // reports "India".
                    if (country != null && Objects.equals(country, "temp"))
                        country = "India";
                    Keyname[0] = "id";
                    Keyname[1] = "name";
                    Keyname[2] = "email";
                    Keyname[3] = "first_name";
                    Keyname[4] = "photo_url";
                    Keyname[5] = "country";
                    keyValue[0] = acct.getEmail();
                    keyValue[1] = acct.getDisplayName();
                    keyValue[2] = acct.getEmail();
                    keyValue[3] = acct.getDisplayName();
                    keyValue[4] = "";
                    keyValue[5] = country;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AndroidJNI.FBUserDetails(Keyname, keyValue);
            }
            // The credential is built from the ID token alone; a null token, for example from a
            // client built without requestIdToken, makes the sign-in fail.
            AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
            if (mAuth == null) {
                AndroidJNI.SignInCancelOrDone();
                return;
            }
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                new Handler().postDelayed(() -> {
                                    Toast UsrMsg = Toast.makeText(getStaticRef(), "Signin Success!", Toast.LENGTH_SHORT);
                                    UsrMsg.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                                    UsrMsg.show();
                                }, 100);
                                // DBUserName is the Firebase user's email. All save and load
                                // methods depend on it, so LoadData is called only after it is
                                // set.
                                FirebaseUser user = mAuth.getCurrentUser();
                                if (user != null) {
                                    DBUserName = user.getEmail();
                                    AndroidJNI.LoadData();
                                }
                                AndroidJNI.SignInCancelOrDone();
                            } else {
                                // Firebase sign-in failed; no cloud user data is loaded.
                                Log.w(TAG, "signInWithCredential failed", task.getException());
                                AndroidJNI.SignInCancelOrDone();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            AndroidJNI.SignInCancelOrDone();
        }
    }

    /**
     * Starts interactive sign-in through GoggleSignInAsync when online; otherwise it shows a
     * connection toast and sends no callback to native code.
     */
    private static void signIn() {
        if (!isInternetConnected()) {
            Log.e("SignIn", "signIn1");
            try {
                getStaticRef().runOnUiThread(() -> Toast.makeText(getStaticRef(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return;
        } else {
            Log.e("SignIn", "signIn2");
            try {
                new GoggleSignInAsync().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Signs out of Firebase and then of the Google client. SignOutSuccessfully is sent only when
     * the Google sign-out completes, so with no client built, native code gets no confirmation.
     */
    private void signOut() {
        try {
            if (mAuth != null) {
                mAuth.signOut();
            }
            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.signOut()
                        .addOnCompleteListener(getStaticRef(), task -> AndroidJNI.SignOutSuccessfully());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs out of Firebase and revokes the app's Google access. The completion listener is empty,
     * so native code is not notified.
     */
    private void revokeAccess() {
        try {
            if (mAuth != null) mAuth.signOut();

            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.revokeAccess()
                        .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {

                            }

                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sign-in here means a current Firebase user; a Google account that is not yet linked to
     * Firebase counts as signed out.
     */
    private static boolean isSignedIn() {
        if (mAuth != null) {
            return (mAuth.getCurrentUser() != null);
        }
        return false;
    }

    /**
     * Reuses the last Google account on the device without showing UI. Native code gets the
     * account name and SignInSuccessfully right away, while the Firebase sign-in started by
     * firebaseAuthWithGoogle finishes later. With no saved account, SignInCancelOrDone is sent.
     */
    private static void signInSilently() {
        if (!isInternetConnected()) {
            return;
        }
        signedInAccount = GoogleSignIn.getLastSignedInAccount(testActivity);
        if (signedInAccount != null) {
            String accountDisplayName = signedInAccount.getEmail();
            Log.e("accountDisplayName", "accountDisplayName====" + accountDisplayName);
            if (accountDisplayName != null) {
                AndroidJNI.GetSignedInAccountName(accountDisplayName);
            }
            if (signedInAccount != null) {
                getStaticRef().firebaseAuthWithGoogle(signedInAccount);
            }
            AndroidJNI.SignInSuccessfully();
            issignin = true;
        } else {
            AndroidJNI.SignInCancelOrDone();
        }
    }

    /**
     * Starts sign-in with a client built from DEFAULT_SIGN_IN only, without requestIdToken. It
     * runs only when there is no Firebase user and the device is online.
     */
    private static void startSignInIntent() {
        if (!isSignedIn() && isInternetConnected()) {
            try {
                GoogleSignInClient signInClient = GoogleSignIn.getClient(getStaticRef(), GoogleSignInOptions.DEFAULT_SIGN_IN);
                Intent intent = signInClient.getSignInIntent();
                getStaticRef().startActivityForResult(intent, RC_SIGN_IN);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The sign-in result is read twice. The first read is only logged;
        // getResult(ApiException.class) on the second throws for a failed or cancelled sign-in,
        // which the catch reports as SignInCancelOrDone.
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    Log.e("accountDisplayName", "accountDisplayName==== not");
                }
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    firebaseAuthWithGoogle(account);
                    String accountDisplayName = account.getEmail();
                    Log.e("accountDisplayName", "accountDisplayName====" + accountDisplayName);
                    if (accountDisplayName != null) {
                        AndroidJNI.GetSignedInAccountName(accountDisplayName);
                    }
                }
                // SignInSuccessfully is sent as soon as the Google step succeeds, before
                // firebaseAuthWithGoogle's asynchronous Firebase sign-in completes.
                AndroidJNI.SignInSuccessfully();
            } catch (ApiException e) {
                AndroidJNI.SignInCancelOrDone();
                Log.w(TAG, "Google sign in failed", e);
            }

        } else if (requestCode == RC_LEADERBOARD_UI) {
            // The leaderboard request code is matched, but its result is read and discarded.
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Public static wrappers called by native code for sign-in and sign-out.
     */
    public static void signin() {
        signIn();
    }

    public static void signout() {
        getStaticRef().signOut();
        Log.e("sign out:", " ");
    }

    /************************************************************************/
    /***********************IapP INTEGRATION*********************************/
    /************************************************************************/

    public void setupSubscription() {
        // Builds billingClient_Subs, the client whose listener reports every purchase outcome to
        // native code. It also fills the three subscription IDs and connects. It runs about 7 s
        // after launch, and OpenSubscription and checkPurchase return early before that.
        try {
            final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
                // isInAppRunning is cleared on every result, including cancellations, so the next
                // OpenSubscription call is allowed again.
                isInAppRunning = false;
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingResponseCode.OK && purchases != null) {
                    Log.e("Subscription", "purchasesUpdatedListener purchases: OK ");
                    // For each purchase, handlePurchase acknowledges or consumes it and the
                    // quantity is stored. Native code then receives "YES" plus the first product
                    // ID, followed by "purchaseSucceed". Example: subscription1 sends "YES" +
                    // "com.gameicreate.christmasfever.subscription1".
                    for (com.android.billingclient.api.Purchase purchase : purchases) {
                        handlePurchase(purchase);
                        Cocos2dxHelper.setIntegerForKey("InAppQuantity", purchase.getQuantity());
                        AndroidJNI.InAppPurchased("YES" + purchase.getProducts().get(0));
                        AndroidJNI.InAppPurchased("purchaseSucceed");
                    }
                } else if (responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
                    Log.e("Subscription", "already own Response : " + "");
                } else if (responseCode == BillingResponseCode.USER_CANCELED) {
                    Log.e("Subscription", "user cancel Response : " + billingResult.getResponseCode());
                } else {
                    AndroidJNI.InAppPurchased("purchaseFailed");
                    Log.e("Subscription", "responseCode lst Response : " + billingResult.getResponseCode());
                }
            };
            billingClient_Subs =
                    BillingClient.newBuilder(testActivity)
                            .setListener(purchasesUpdatedListener)
                            .enablePendingPurchases()
                            .build();

            // The order matters: handlePurchase and OpenSubscription test exactly indexes 0, 1 and
            // 2 to tell subscriptions from one-time products.
            inAppSubList = new ArrayList<String>();

            inAppSubList.add("com.gameicreate.christmasfever.subscription1");
            inAppSubList.add("com.gameicreate.christmasfever.subscription2");
            inAppSubList.add("com.gameicreate.christmasfever.subscription3");

            mSkuDetailsMap_subs = new HashMap<>();
            // The setup result is only logged and a disconnect is ignored, so a lost connection
            // stays lost until the activity builds a new client.
            billingClient_Subs.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        Log.e("Subscription", "BillingClient is ready : " + "");
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks Play for this user's subscription purchases and tells native code true if any exist and
     * false otherwise. The billing result code is not checked, so a failed query with an empty
     * list reports false.
     */
    private static void checkPurchase() {
        if (billingClient_Subs == null) return;
        QueryPurchasesParams queryPurchasesParamsSubs =
                QueryPurchasesParams.newBuilder()
                        .setProductType(ProductType.SUBS)
                        .build();

        billingClient_Subs.queryPurchasesAsync( queryPurchasesParamsSubs,
            new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                    Log.e("Subscription", "Subscription QueryPurchasesResponse 1.0");
                    if (list.size() > 0) {
                        Log.e("Subscription", "Subscription QueryPurchasesResponse ID: " + list.get(0).toString());
                        AndroidJNI.IsSubscription(true);
                    }
                    else
                    {
                        Log.e("Subscription", "Subscription QueryPurchasesResponse 1.2");
                        AndroidJNI.IsSubscription(false);
                    }
                }
            }
        );
    }

    void handlePurchase(com.android.billingclient.api.Purchase purchase) {
        // Only PURCHASED purchases are processed; PENDING ones are left until a later update
        // delivers them as purchased.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Purchases of the three subscription IDs are acknowledged once, since Play Billing
            // refunds purchases left unacknowledged for three days. Any other product is consumed
            // so it can be bought again.
            if (purchase.getProducts().get(0).equals(inAppSubList.get(0)) || purchase.getProducts().get(0).equals(inAppSubList.get(1)) || purchase.getProducts().get(0).equals(inAppSubList.get(2))) {
                // Acknowledge the purchase if it hasn't already been acknowledged.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // The acknowledgement result is not checked. The first product ID is recorded
                    // as the active subscription, and checkPurchase refreshes the subscription
                    // state in native code.
                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
                        ActiveSubcriptionID =  purchase.getProducts().get(0);
                        Log.e("Subscription", "Subscription AcknowledgePurchase ActiveSubcriptionID =" + ActiveSubcriptionID);
                        checkPurchase();

                    };
                    // Acknowledgement and consumption go through billingClient, the client built
                    // in loadCommonData, not through billingClient_Subs, which received the
                    // purchase.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                }
            } else {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        // This declares a local variable with the same name, so the static
                        // ActiveSubcriptionID keeps its value after a consumable purchase.
                        String ActiveSubcriptionID = purchase.getProducts().get(0);
                        Log.e("Subscription", "Subscription onConsumeResponse ActiveSubcriptionID =" + ActiveSubcriptionID);
                    }
                };
                billingClient.consumeAsync(consumeParams, listener);
            }
        }
    }

    /**
     * Static entry for native code; forwards the product string to the instance method.
     */
    public static void OpenSubscriptionStore(String Subs) {
        Log.e("Subscription", "Subs 0.0");
        getStaticRef().OpenSubscription(Subs);
    }

    /**
     * Starts a purchase for one product ID. The ID may carry a case-insensitive "Yes" or "No"
     * prefix, which is stripped. The call is ignored while billing is not set up or another
     * purchase is running.
     */
    public void OpenSubscription(String Subs) {

        Log.e("Subscription", "Subs 1.0 " + Subs);
        if (billingClient_Subs == null) return;
        if(isInAppRunning)return;
        String subscriptionID = Subs;
        // Subs must be at least 3 characters, or substring(0, 3) throws. Example:
        // "YEScom.gameicreate.christmasfever.subscription2" becomes the subscription ID after the
        // first 3 characters are removed, and "Nocom…d250" loses 2.
        if (Subs.substring(0, 3).equalsIgnoreCase("Yes")) {
            subscriptionID = Subs.substring(3);
        } else if (Subs.substring(0, 2).equalsIgnoreCase("No")) {
            subscriptionID = Subs.substring(2);
        }
        Log.e("Subscription", "Subs 1.1 " + subscriptionID);
        ImmutableList<QueryProductDetailsParams.Product> productList;
        // contains() against the three subscription IDs picks the SUBS type; any other ID is
        // queried as a one-time INAPP product.
        if (subscriptionID.contains(inAppSubList.get(0)) || subscriptionID.contains(inAppSubList.get(1)) || subscriptionID.contains(inAppSubList.get(2)))
            productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(subscriptionID)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build());
        else
            productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(subscriptionID)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        // The flag is set just before the asynchronous query and cleared by the purchases listener
        // or by the error branch below.
        isInAppRunning = true;
        billingClient_Subs.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        Log.e("Subscription", "productDetailsList 1.0");
                        if (billingResult.getResponseCode() == BillingResponseCode.OK)
                           {  Log.e("Subscription", "productDetailsList 1.1");
                            if (productDetailsList != null) {
                              for (ProductDetails productDetails : productDetailsList) {
                                  mSkuDetailsMap_subs.put(productDetails.getProductId(), productDetails);
                                  Log.e("Subscription", "productDetailsList 1.4-- "+productDetails.getProductId());
                                  String offerToken = null;
                                  // Subscriptions need an offer token. The first offer in the list
                                  // is used, and one-time products have no offer details, so they
                                  // go through the branch without a token.
                                  if(productDetails.getSubscriptionOfferDetails() != null)
                                      offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                                  ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;
                                  if(offerToken == null)
                                      productDetailsParamsList = ImmutableList.of(
                                      BillingFlowParams.ProductDetailsParams.newBuilder()
                                              .setProductDetails(productDetails)
                                              .build()
                              );
                                  else
                                      productDetailsParamsList = ImmutableList.of(
                                              BillingFlowParams.ProductDetailsParams.newBuilder()
                                                      .setProductDetails(productDetails)
                                                      .setOfferToken(Objects.requireNonNull(offerToken))
                                                      .build()
                                      );
                                  BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                          .setProductDetailsParamsList(productDetailsParamsList)
                                          .build();
                                  // Launches the Play purchase sheet; the outcome arrives in the
                                  // purchases listener built in setupSubscription.
                                  billingClient_Subs.launchBillingFlow(testActivity, billingFlowParams);
                              }

                            }
                        } else {
                            Log.d("Subscription", " Billing Error");
                            AndroidJNI.InAppPurchased("purchaseFailed");
                            isInAppRunning = false;
                        }
                    }
                }
        );
    }

    /**
     * Reads the persistent "isAdPurchased" flag that hideAd sets. The interstitial methods and
     * hideAd return at once when it is true.
     */
    public static boolean checkAd() {
        SharedPreferences prefs = testActivity.getSharedPreferences(testActivity.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean("isAdPurchased", false);
    }

    /**
     * Casts the static activity reference. It returns null until onCreate has set testActivity,
     * and most static entry points dereference the result directly.
     */
    public static AppActivity getStaticRef() {
        return (AppActivity) testActivity;
    }

    /**
     * Queries prices for the fixed list of 19 one-time product IDs and passes the returned IDs and
     * formatted prices to native code as parallel arrays.
     */
    public void getInAppData() {
        Log.d("Billing", "Billing getInAppData 1.0");
        try {
            Log.d("Billing", "Billing getInAppData 1.1");

            List<String> skuList = new ArrayList<>();

            skuList.add("com.gameicreate.christmasfever.d250");
            skuList.add("com.gameicreate.christmasfever.d800");
            skuList.add("com.gameicreate.christmasfever.d1500");
            skuList.add("com.gameicreate.christmasfever.d15000");

            skuList.add("com.gameicreate.christmasfever.d5000");
            skuList.add("com.gameicreate.christmasfever.d40000");
            skuList.add("com.gameicreate.christmasfever.d500000");


            skuList.add("com.gameicreate.christmasfever.offer1");
            skuList.add("com.gameicreate.christmasfever.offer2");
            skuList.add("com.gameicreate.christmasfever.offer3");
            skuList.add("com.gameicreate.christmasfever.offer4");
            skuList.add("com.gameicreate.christmasfever.offer5");
            skuList.add("com.gameicreate.christmasfever.offer6");
            skuList.add("com.gameicreate.christmasfever.specialoffer1");
            skuList.add("com.gameicreate.christmasfever.specialoffer2");

            skuList.add("com.gameicreate.christmasfever.secondchance1");
            skuList.add("com.gameicreate.christmasfever.secondchance2");
            skuList.add("com.gameicreate.christmasfever.secondchance3");

            skuList.add("com.gameicreate.christmasfever.heartpopup1");


            Log.d("Billing", "Billing getInAppData 1.2");
            // The arrays are sized for all 19 IDs but filled from the front in the order of the
            // response. Products Play does not return leave null slots at the end; with 17
            // results, slots 17 and 18 stay null.
            String[] InAppId = new String[skuList.size()];
            String[] Price = new String[skuList.size()];
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            Log.d("Billing", "Billing getInAppData 1.3");
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            int count = 0;
                            Log.d("Billing", " " + skuDetailsList);
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (skuDetailsList != null) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sku = skuDetails.getSku();
                                        String price = skuDetails.getPrice();
                                        InAppId[count] = sku;
                                        Price[count] = price;
                                        ++count;
                                        Log.d("Billing", "ID : " + sku + "   Price : " + price);
                                    }
                                    // Native code is called only when at least one product came
                                    // back; an empty answer or an error sends nothing.
                                    if (count != 0) {
                                        AndroidJNI.InAppPriceListCallback(InAppId, Price);
                                    }
                                }
                            } else {
                                Log.d("Billing", "Error");
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Configures AdMob requests and ad unit IDs. It builds the shared AdRequest, adding "npa" =
     * "1" when the user chose non-personalized ads, and registers test devices. It then chooses
     * between fixed IDs (with isAisInstalled) and the resource IDs passed in. bannerPosition is
     * not used.
     */
    public void initializeAdmob(int bannerPosition, String admob_app_id, String intersttial_id, String rewardvideo_id, String rewardvideo_intersttial) {
        if (!AISCommon.enableAdmob) return;
        if (AISCommon.MyStore == "7") return;
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        if (AISCommon.UserNPAResponse == 1) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = adRequestBuilder.build();
        }
        // Registers a fixed list of device ID strings as test devices for every request.
        String[] deviceIds = {"C934DDC8A8ECE6B1D131B8756F2FB137", "A2301CD4AE6E0D098295E00BD03B6DF8", "D90CA86A825322BBA4D010173DA86628", "CFCF4E7EA7114B72EEFBB6C2BA108A55", "61C563DFAE0990AF91D95536866641F2", "917E4447D3CEAF218F4BD0499AC47C06", "BEF7DDC38DA101700D0522C630F4A8C9", "F0C1F58BC5EFC385B221E3052B362A12", "EDD14850B8262A8EA92A399476949047", "C6548418BF3FF3DA6711415A5177EDB1", "EDD14850B8262A8EA92A399476949047", "D4660AD02FF12D372E9A7A54C323B36D", "B6A1E54800214365C5CE1BB64F15C9B3", "2782F1620D134C9B5511C595D2CB5BE5", "EFD84A2A0571373EEDF51DC0479E4EB1", "A20B9D9E949E1711F32DD47CCB63F625", "291BD7A503D9FD7309EA04269127AA75", "7F4E8144093C35702F0551C1364B14DF", "121DCACB1D7E8A4C6A1DC7CF22EF5F1B", "6AE95A1E672091E9BB28D2F272206D91", "78C9AF413EB54E29941BAEA1FEE63B02", "888492094625533C72CA542A8D8BC09D", "D488565A11076D6A394C4D9B85FB4634", "6F5A96890D376DE3001A84C38747AD3D", "8FD209DE5DDE4A77402AEFDA35ADC0FC", "A6BC94CD9C4DB3EA9AF4C623AF16E5EC", "E7FF016A215C0B38A888C8BC467FA08C", "500AEA848422BC31B78B16E23D3D7C7C", "29FA4DAB01F58E8E39BAC69E553AE803", "E35965826E97F728BD62C331F269DB77", "B6425DD3D3BAFBF2BDFECBD743B8D62A", "2F0BEA54F10BA856C310134E35BA62FE", "05BD5395CA88F94D47946F935F5AA40A", "20D65D50FC4A485ADB25C1F199FE8BF8"};
        List<String> testDeviceIds = Arrays.asList(deviceIds);
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        if (isAisInstalled) {
            try {
                // With isAisInstalled, the test list is replaced by this device alone: the MD5 hex
                // of ANDROID_ID, uppercased, giving 32 characters.
                String deviceId = md5(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
                String[] deviceIds1 = {deviceId};
                List<String> testDeviceIds1 = Arrays.asList(deviceIds1);
                RequestConfiguration configuration1 = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds1).build();
                MobileAds.setRequestConfiguration(configuration1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These four fixed IDs replace the resource IDs whenever isAisInstalled is true.
            ADMOB_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
            ADMOB_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
            ADMOB_REWARDVIDEO_ID = "ca-app-pub-3940256099942544/5224354917";
            ADMOB_REWARDVIDEO_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/5354046379";
        } else {
            // An empty RequestConfiguration clears the test-device list registered a few lines
            // above.
            RequestConfiguration configuration1 = new RequestConfiguration.Builder().build();
            MobileAds.setRequestConfiguration(configuration1);
            ADMOB_BANNER_ID = admob_app_id;
            ADMOB_INTERSTITIAL_ID = intersttial_id;
            ADMOB_REWARDVIDEO_ID = rewardvideo_id;
            ADMOB_REWARDVIDEO_INTERSTITIAL_ID = rewardvideo_intersttial;
        }
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or ""
     * if MD5 is unavailable. Example: "abc" gives "900150983cd24fb0d6963f7d28e17f72".
     */
    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255, and the loop pads to two
                // digits: byte 0x0A gives "a" and then "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    void setupGoogleAdmobInterstital() {
        // Evaluates checkAd and discards the result; nothing else happens.
        checkAd();
    }

    /**
     * Native entry that loads an AdMob interstitial unless ads were removed.
     */
    public static void loadInterstitialWhenNeeded() {
        if (checkAd()) return;
        getStaticRef().loadInterstitialAd();
    }

    /**
     * Returns wall-clock milliseconds. All interval arithmetic with PrevAdsDisplayTime and
     * INTERSTITIAL_INTERVAL_IN_MILLISECONDS uses this unit.
     */
    public static long getCurrentSecond() {
        try {
            return System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PrevAdsDisplayTime;
    }

    private void setupGoogleVideoAd() {
        Log.d(TAG, "loadRewardedVideoAd Call");
        loadRewardedVideoAd();
    }

    /**
     * Removes ads permanently. It stops the banner timer if one is set and persists
     * "isAdPurchased" = true, which checkAd reads from then on. A second call returns early.
     */
    public static void hideAd() {
        if (checkAd()) return;
        if (aisAdviewBannerTimer != null) aisAdviewBannerTimer.cancel();
        SharedPreferences.Editor editor = getStaticRef().getSharedPreferences(getStaticRef().getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("isAdPurchased", true);
        editor.apply();
    }

    /**
     * Loads one AdMob interstitial if none is loaded or loading and an ad unit ID is known. On
     * success it wires the show callbacks. A failed load retries immediately up to 3 more times (4
     * attempts in all) and then hands over to IronSource.
     */
    public void loadInterstitialAd() {
        if (!AppActivity.isInternetConnected()) return;
        if (interstitialAd != null || isInterstitialAdLoading) {
            return;
        }
        if ((ADMOB_INTERSTITIAL_ID == null) || (ADMOB_INTERSTITIAL_ID.isEmpty())) return;
        isInterstitialAdLoading = true;
        try {

            // The load runs on the UI thread. Its AdRequest is built fresh and carries no NPA
            // extras, unlike the static adRequest from initializeAdmob.
            runOnUiThread(() -> {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(testActivity, ADMOB_INTERSTITIAL_ID, adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    AppActivity.this.adsInterstitialFailCounter = 0;
                                    AppActivity.this.interstitialAd = interstitialAd;
                                    isInterstitialAdLoading = false;
                                    // Stores that at least one interstitial has loaded; the
                                    // IronSource ready callback sets the same key.
                                    Cocos2dxHelper.setBoolForKey("IsAdLoadReqFirstTime", true);
                                    Log.i(TAG, "INTERSTITIAL onAdLoaded");
                                    AppActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when fullscreen content is dismissed.
                                            AppActivity.this.interstitialAd = null;
                                            Log.d("TAG", "The ad was dismissed.");
                                            IsInterstialLoadingDisplay = false;
                                            try {
                                                // The next load waits (InterstialDisplayTime - 60)
                                                // seconds: for 900 that is 840 s, 60 s before the
                                                // display gate reopens. Values below 60 give a
                                                // negative delay, which Handler treats as due at
                                                // once.
                                                new Handler(Looper.getMainLooper()).postDelayed(AppActivity.this::loadInterstitialAd, (InterstialDisplayTime - 60) * 1000);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Native code is told the full-screen ad closed only
                                            // after dismissal; a failed show sends no close
                                            // callback.
                                            AndroidJNI.FullAdClosedCallback(true);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when fullscreen content failed to show.
                                            AppActivity.this.interstitialAd = null;
                                            Log.d("TAG", "The ad failed to show.");
                                            try {
                                                new Handler(Looper.getMainLooper()).postDelayed(AppActivity.this::loadInterstitialAd, (InterstialDisplayTime - 60) * 1000);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when fullscreen content is shown.
                                            Log.d("TAG", "The ad was shown.");
                                        }
                                    });
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    Log.i(TAG, loadAdError.getMessage());
                                    AppActivity.this.interstitialAd = null;
                                    isInterstitialAdLoading = false;
                                    Log.d("TAG", "The ad failed to show1.");
                                    // Counter 0, 1 and 2 retry immediately. At 3,
                                    // loadISInterstitialWhenNeeded is called, and it returns
                                    // unless IronSource is the chosen network.
                                    if(AppActivity.this.adsInterstitialFailCounter < 3)
                                    {
                                        AppActivity.this.adsInterstitialFailCounter ++;
                                        loadInterstitialAd();
                                    }else
                                        loadISInterstitialWhenNeeded();
                                }
                            });
            });

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an interstitial when at least InterstialDisplayTime seconds have passed since the last
     * one. It prefers a loaded AdMob ad and otherwise falls back to IronSource.
     */
    public static void showInterstitialAd() {
        if (checkAd() || (AISCommon.MyStore.equals("7"))) return;
        // The interval is re-read from stored data on every call. Example: 900 gives 900000 ms, so
        // with PrevAdsDisplayTime = 100000, nothing is shown before 1000000 ms on the clock.
        InterstialDisplayTime = Cocos2dxHelper.getIntegerForKey("InterstialDisplayTime", 900);
        AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS = InterstialDisplayTime * 1000;
        long CurrentTS = getCurrentSecond();
        try {
            if (CurrentTS - PrevAdsDisplayTime < AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS)
                return;

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getStaticRef().interstitialAd != null) {
            try {
                // The timestamp is recorded before showing, so a show that later fails still
                // starts a new interval.
                PrevAdsDisplayTime = CurrentTS;
                AndroidJNI.isIntertialAdReadyToDisplay(true);
                getStaticRef().showInterstitialAdd();
            } catch (Exception e) {
                Log.d(TAG, "showInterstitialAd Exception");
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "interstitialAd Null");
            showISInterstitialAd();
        }
    }

    /**
     * Resets the failure counter and shows the ad on the UI thread. The field is read inside the
     * runnable, so it must still be set when the runnable runs.
     */
    private void showInterstitialAdd() {
        runOnUiThread(() -> {
                try {
                    adsInterstitialFailCounter = 0;
                    interstitialAd.show(testActivity);
                } catch (Exception e) {
                    Log.d(TAG, "showInterstitialAdd Exception");
                }
        });
    }


    /**
     * Native entry that starts an AdMob rewarded load; all guards are inside loadRewardedVideoAd.
     */
    public static void loadRewardedAdWhenNeeded() {
        getStaticRef().loadRewardedVideoAd();
    }

    /**
     * Loads one AdMob rewarded ad. It returns when offline, when rewards are disabled, when a
     * reward is already marked loaded by either network, when an ad is held, when the ID is
     * unknown, or when a load is running.
     */
    public void loadRewardedVideoAd() {
        Log.d(TAG, "loadRewardedVideoAd 0 " + isInternetConnected());
        Log.d(TAG, "loadRewardedVideoAd 1 " + AISCommon.enableRewardVideo);
        Log.d(TAG, "loadRewardedVideoAd 2 " + isRewardLoaded);
        Log.d(TAG, "loadRewardedVideoAd 3 " + ADMOB_REWARDVIDEO_ID);
        Log.d(TAG, "loadRewardedVideoAd 4 " + isRewardVideoLoading);
        if ((!isInternetConnected()) || !AISCommon.enableRewardVideo || isRewardLoaded)
            return;
        if (rewardedAd != null || ADMOB_REWARDVIDEO_ID == null || isRewardVideoLoading) {
            Log.d(TAG, "isRewardVideoLoading running");
            return;
        }

        Log.d(TAG, "loadRewardedVideoAd Called");
        try {
            isRewardVideoLoading = true;
            isRewardLoaded = false;

            runOnUiThread(() -> {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    RewardedAd.load(testActivity, ADMOB_REWARDVIDEO_ID,
                            adRequest,new RewardedAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    Log.d(TAG, loadAdError.getMessage());
                                    rewardedAd = null;
                                    isRewardLoaded = false;
                                    isRewardVideoLoading = false;
                                    // Each failed load adds one to the persisted
                                    // "AdmobFailedcounter", and a successful load resets it to 0.
                                    // There is no automatic retry here.
                                    Cocos2dxHelper.setIntegerForKey("AdmobFailedcounter", Cocos2dxHelper.getIntegerForKey("AdmobFailedcounter", 0) + 1);
                                    Cocos2dxHelper.commitAll();
                                }

                                @Override
                                public void onAdLoaded(@NonNull RewardedAd ad) {
                                    AppActivity.this.rewardedAd = ad;
                                    Log.d(TAG, "Video onAdLoaded");
                                    isRewardLoaded = true;
                                    isRewardVideoLoading = false;
                                    Cocos2dxHelper.setIntegerForKey("AdmobFailedcounter", 0);
                                    Cocos2dxHelper.commitAll();
                                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when ad is shown.
                                            Log.d(TAG, "onAdShowedFullScreenContent");
                                            // The ad is cleared as soon as it is shown, so
                                            // isRewardVideoAvailable turns false during playback.
                                            isRewardLoaded = false;
                                            rewardedAd = null;
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when ad fails to show.
                                            Log.d(TAG, "onAdFailedToShowFullScreenContent");
                                            rewardedAd = null;
                                            isRewardLoaded = false;
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when ad is dismissed.
                                            // Don't forget to set the ad reference to null so you
                                            // don't show the ad a second time.
                                            rewardedAd = null;
                                            isRewardLoaded = false;
                                            Log.d(TAG, "onAdDismissedFullScreenContent");
                                            // A new rewarded ad starts loading right after the
                                            // previous one is dismissed.
                                            loadRewardedVideoAd();
                                        }
                                    });
                                }
                            });

            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.d(TAG, "loadRewardedVideoAd Called Exception");
        }
    }

    /**
     * Native entry that shows a rewarded video or explains why it cannot.
     */
    public static void showVideoAd() {
        getStaticRef().showVideoAdd();
    }

    /**
     * Shows the loaded AdMob rewarded ad, or falls back to IronSource, or shows a toast and starts
     * loading. Rewards reach native code through getReward.
     */
    private void showVideoAdd() {
        // With rewards disabled or no connection, the user gets the throttled toast and nothing is
        // loaded.
        if (!AISCommon.enableRewardVideo || !AISCommon.IsInternetConnectedOrNot) {
            showAdToast();
            return;
        }
        if (AISCommon.MyStore.equals("7"))
            return;
        if (rewardedAd != null) {
            try {
                runOnUiThread(() -> {
                        try {
                            rewardedAd.show(testActivity, rewardItem -> {
                                // Handle the reward.
                                Log.d(TAG, "The user earned the reward.");
                                isRewardLoaded = false;
                                rewardedAd = null;
                                isRewardVideoLoading = false;
                                // The reward amount configured on the ad is passed to native code;
                                // the listener fires only once the user has earned the reward.
                                AndroidJNI.getReward(rewardItem.getAmount());
                            });
                        } catch (Exception ex) {
                            Log.d("Check -", "Exception");
                            ex.printStackTrace();
                        } finally {
                            Log.d("Check -", "Finally");
                        }

                });
            } catch (Exception | OutOfMemoryError e) {
                // Failures while posting the show report videoFailCallback, start a new load and
                // show the toast.
                AndroidJNI.videoFailCallback();
                loadRewardedVideoAd();
                showAdToast();
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
            Log.d(TAG, "The rewarded ad wasn't ready yet 0." + isRewardVideoLoading);
            // The condition reduces to "not loading and isOnlyIronSource". When that holds,
            // IronSource is shown or set up; otherwise the user gets the toast and an AdMob load
            // starts.
            if (!isRewardVideoLoading && (isRewardVideoLoading || isOnlyIronSource)) {
                if (!IronSource.isRewardedVideoAvailable()) {
                    setupISVideoAd();
                } else {
                    showISVideoAd();
                }
            } else {
                showAdToast();
                loadRewardedVideoAd();
            }
        }

    }

    /**
     * Reports the shared ready flag, which either ad network may have set.
     */
    public static boolean isRewardVideoAvailable() {
        return isRewardLoaded;
    }

    public static boolean isRewardVideoLoading (){return getStaticRef().isRewardVideoLoading;}

    /********* IS SDK Code ******************/
    public void setupISInterstitialAd() {
        // Initializes the IronSource interstitial unit once, with this activity as its listener.
        // APP_KEY must already be set by furtherProcess.
        if (!isIronSourceFullAdInit) {
            isIronSourceFullAdInit = true;
            IronSource.setInterstitialListener(this);
            IronSource.init(this, APP_KEY, IronSource.AD_UNIT.INTERSTITIAL);

        }
    }

    /**
     * Starts an IronSource interstitial load only when ads are not removed, the device is online,
     * nothing is ready or loading, and IronSource is the chosen network. It resets the failure
     * counter and marks loading before initializing.
     */
    public static void loadISInterstitialWhenNeeded() {
        Log.d("isads", "isads loadISInterstitialWhenNeeded 1.0");
        if (checkAd() || !AppActivity.isInternetConnected() || IronSource.isInterstitialReady() || getStaticRef().isInterstitialAdLoading || !isOnlyIronSource) return;
        getStaticRef().adsInterstitialFailCounter = 0;
        getStaticRef().isInterstitialAdLoading = true;
        getStaticRef().setupISInterstitialAd();
        IronSource.loadInterstitial();
    }

    /**
     * Shows an IronSource interstitial under the same interval gate and shared timestamp as
     * showInterstitialAd. It returns unless IronSource is the chosen network.
     */
    public static void showISInterstitialAd() {

        if (!isOnlyIronSource ) return;
        if (checkAd() || (AISCommon.MyStore == "7")) return;
        InterstialDisplayTime = Cocos2dxHelper.getIntegerForKey("InterstialDisplayTime", 900);
        AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS = InterstialDisplayTime * 1000;
        Log.e("isads", "isads showISInterstitialAd Time===" + AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS);
        try {
            long CurrentTS = getCurrentSecond();
            // Remaining wait in milliseconds, for logging only. Example: interval 900000 and
            // 300000 elapsed gives 600000 ms, logged as 600 s.
            long RemainTime = AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS - (CurrentTS - PrevAdsDisplayTime);
            Log.e("isads", " isads showISInterstitialAd Remaining Second===" + RemainTime / 1000);
            if (CurrentTS - PrevAdsDisplayTime < AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS)
                return;
            // The timestamp is set when an ad is ready and set again just before showing, so both
            // writes hold nearly the same time.
            if (IronSource.isInterstitialReady()) PrevAdsDisplayTime = CurrentTS;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Log.e("isads", "showISInterstitialAd 1.0===");
            if (IronSource.isInterstitialReady()) {
                PrevAdsDisplayTime = getCurrentSecond();
                AndroidJNI.isIntertialAdReadyToDisplay(true);
                IronSource.showInterstitial();
            }
        } catch (Exception e) {
            Log.e("isads", "showISInterstitialAd 1.6===");
            e.printStackTrace();
        }
    }


    /**
     * Loads an IronSource rewarded video in manual-load mode. On the first call it registers the
     * listener, initializes the REWARDED_VIDEO unit and starts a load; later calls only reload. It
     * returns unless rewards are enabled, nothing is loading and IronSource is the chosen network.
     */
    public static void setupISVideoAd() {
        if (!AISCommon.enableRewardVideo || getStaticRef().isRewardVideoLoading || !isOnlyIronSource) return;
        Log.d("isads", "isads setupISVideoAd 1.0");
        // An already available video just marks the reward ready and skips loading.
        if(isIronSourceRewardInit && IronSource.isRewardedVideoAvailable()) {
            isRewardLoaded = true;
            return;}
        // The stored "IsironsourceRewardLoaded" flag is cleared before a load and set again in
        // onRewardedVideoAdReady.
        Cocos2dxHelper.setBoolForKey("IsironsourceRewardLoaded",false);
        Cocos2dxHelper.commitAll();
        getStaticRef().isRewardVideoLoading = true;
        Log.d("isads", "isads setupISVideoAd 1.1");
        try {
            if (!isIronSourceRewardInit) {
                // The manual-load listener is registered before IronSource.init for this unit, and
                // the flag is set only after init and the first load have been issued.
                IronSource.setManualLoadRewardedVideo(new RewardedVideoManualListener() {
                    @Override
                    public void onRewardedVideoAdReady() {
                        // Rewarded Video Ad Ready - called after Rewarded Video Ad
                        // Opened once a Rewarded Video Ad is ready to be shown again
                        Log.d("isads", "isads onRewardedVideoAdReady 1.0");
                        // Ready ends the loading state and marks a reward available for
                        // isRewardVideoAvailable.
                        isRewardLoaded = true;
                        getStaticRef().isRewardVideoLoading = false;
                        Cocos2dxHelper.setBoolForKey("IsironsourceRewardLoaded",true);
                        Cocos2dxHelper.commitAll();
                    }

                    @Override
                    public void onRewardedVideoAdLoadFailed(IronSourceError ironSourceError) {
                        // Rewarded Video Ad Load Failed -
                        // called after a Rewarded Video Ad failed to load
                        Log.d("isads", "isads onRewardedVideoAdLoadFailed 1.0 --" + ironSourceError);
                        getStaticRef().isRewardVideoLoading = false;
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        // Rewarded Video Ad Opened -
                        // called after a Rewarded Video Ad has opened on the device screen
                        Log.d("isads", "isads onRewardedVideoAdOpened 1.0");
                        isRewardLoaded = false;
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        // Rewarded Video Ad Closed -
                        // called after a Rewarded Video Ad has closed and
                        // the device screen has returned to the main app
                        Log.d("isads", "isads onRewardedVideoAdClosed 1.0");
                        isRewardLoaded = false;
                        // After a close, or after a failed show, another video is loaded at once,
                        // but only while IronSource is the chosen network.
                        if (isOnlyIronSource) setupISVideoAd();
                    }

                    @Override
                    public void onRewardedVideoAvailabilityChanged(boolean b) {
                        // Rewarded Video Ad Availability Changed
                        Log.d("isads", "isads onRewardedVideoAvailabilityChanged 1.0 --" + b);
                    }

                    @Override
                    public void onRewardedVideoAdRewarded(Placement placement) {
                        // Rewarded Video Ad Rewarded -
                        //Indication that the user has watched the rewarded video enough to be rewarded
                        Log.d("isads", "isads onRewardedVideoAdRewarded 1.0");
                        isRewardLoaded = false;
                        // IronSource rewards always pass the fixed amount 100 to native code,
                        // whatever the placement defines.
                        AndroidJNI.getReward(100);
                    }

                    @Override
                    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                        // Rewarded Video Ad Show Failed -
                        //called after a Rewarded Video Ad failed to show
                        Log.d("isads", "isads onRewardedVideoAdShowFailed 1.0 --" + ironSourceError);
                        isRewardLoaded = false;
                        if (isOnlyIronSource) setupISVideoAd();
                    }

                    @Override
                    public void onRewardedVideoAdClicked(Placement placement) {
                        // Rewarded Video Ad Clicked -
                        // called after a Rewarded Video Ad was clicked
                        Log.d("isads", "isads onRewardedVideoAdClicked 1.0");
                    }

                    @Override
                    public void onRewardedVideoAdStarted() {
                        // Rewarded Video Ad Started -
                        //called after a Rewarded Video Ad Unit has Started
                        Log.d("isads", "isads onRewardedVideoAdStarted 1.0");
                    }

                    @Override
                    public void onRewardedVideoAdEnded() {
                        // Rewarded Video Ad Unit has Ended -
                        //called after a Rewarded Video Ad Unit has Ended
                        Log.d("isads", "isads onRewardedVideoAdEnded 1.0");
                    }
                });
                IronSource.init(testActivity, APP_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);
                IronSource.loadRewardedVideo();
                isIronSourceRewardInit = true;

            } else {
                IronSource.loadRewardedVideo();

            }
        } catch (OutOfMemoryError e) {
            getStaticRef().isRewardVideoLoading = false;
            e.printStackTrace();
            Log.d("isads", "isads setupISVideoAd Exception Called");
        }
    }

    /**
     * Shows an IronSource rewarded video if one is available; otherwise it shows the toast and
     * starts a load. It returns unless rewards are enabled and IronSource is the chosen network.
     */
    public static void showISVideoAd() {
        if (!AISCommon.enableRewardVideo || !isOnlyIronSource) return;
        if (AISCommon.MyStore.equals("7")) return;
        if (!IronSource.isRewardedVideoAvailable()) {
            Log.d("isads", "The rewarded ad wasn't ready yet.");
            getStaticRef().showAdToast();
            setupISVideoAd();
            return;
        }
        try {
            IronSource.showRewardedVideo();
        } catch (Exception ex) {
            AndroidJNI.videoFailCallback();
            setupISVideoAd();
            getStaticRef().showAdToast();
            ex.printStackTrace();
        }
    }

    /**
     * IronSource interstitial loaded: ends the loading state and records the same first-load key
     * as the AdMob path.
     */
    @Override
    public void onInterstitialAdReady() {
        // Invoked when the interstitial ad was loaded succesfully.
        Log.d("isads", "isads onInterstitialAdReady 1.0");
        Cocos2dxHelper.setBoolForKey("IsAdLoadReqFirstTime", true);
        isInterstitialAdLoading = false;
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        // Invoked when the interstitial ad failed to load.
        Log.d("isads", "isads onInterstitialAdLoadFailed 1.0");
        // Counter 0 and 1 retry at once, so there are up to 3 attempts. After that the loading
        // flag is cleared, so loadISInterstitialWhenNeeded can start over later.
        if(adsInterstitialFailCounter < 2)
        {
            adsInterstitialFailCounter ++;
            IronSource.loadInterstitial();
            return;
        }
        isInterstitialAdLoading = false;
    }

    @Override
    public void onInterstitialAdOpened() {
        // Invoked when the interstitial ad is open
        // (after its state was changed from ready to another state).
        Log.d("isads", "isads onInterstitialAdOpened 1.0");
    }

    @Override
    public void onInterstitialAdClosed() {
        // Invoked when the Interstitial Ad is Closed.
        Log.d("isads", "The ad was dismissed.");
        try {
            // As in the AdMob path, the next load waits InterstialDisplayTime - 60 seconds (840 s
            // for 900), and native code is told the ad closed.
            new Handler(Looper.getMainLooper()).postDelayed(AppActivity::loadISInterstitialWhenNeeded, (InterstialDisplayTime - 60) * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AndroidJNI.FullAdClosedCallback(true);
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        // Invoked when ad is shown successfully.
        Log.d("isads", "isads onInterstitialAdShowSucceeded 1.0");
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        // Invoked when ad show failed.
        Log.d("isads", "isads onInterstitialAdShowFailed 1.0 --" + error);
        try {
            // A failed show schedules the same delayed reload but sends no close callback to
            // native code.
            new Handler(Looper.getMainLooper()).postDelayed(AppActivity::loadISInterstitialWhenNeeded, (InterstialDisplayTime - 60) * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onInterstitialAdClicked() {
        // Invoked when an interstitial ad is clicked.
        Log.d("isads", "isads onInterstitialAdClicked 1.0");
    }


    /**
     * Shows a dismissable dialog with the given message on the UI thread; both buttons just close
     * it.
     */
    public static void showAlertDialog(String Channel) {
        getStaticRef().runOnUiThread(() -> {
            Log.d("showAlertDialog", "showAlertDialog alert");
            AlertDialog.Builder builder = null;
            try {
                builder = new AlertDialog.Builder(
                        getStaticRef());
                builder.setTitle("Suggestion!");
                builder.setMessage(Channel);
                builder.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
                builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (builder != null)
                builder.create().show();
        });
    }

    /**
     * Shows an ads-unavailable or check-connection toast, chosen by the cached connectivity flag.
     * Calls within 3 seconds of the last toast are dropped.
     */
    private void showAdToast() {
        if (isToastDisplayed) return;
        Log.d(TAG, "showAdToast");
        // The reset is posted before the flag is set; both happen on the calling thread before the
        // 3 s delay starts.
        new Handler(Looper.getMainLooper()).postDelayed(() -> isToastDisplayed = false, 3000);
        isToastDisplayed = true;
        Log.d(TAG, "showAdToast 2");
        runOnUiThread(() -> {
                if (AISCommon.IsInternetConnectedOrNot){
                    Toast.makeText(testActivity, "Ads Not Available, Please Try After Sometime!", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(testActivity, "Please check your internet connection and try again..!", Toast.LENGTH_SHORT).show();
                }
        });

    }

    /**
     * Reports whether a specific package's data directory exists under either of two fixed
     * external-storage paths. The Context argument is not used, and any exception counts as not
     * installed.
     */
    public static boolean isAisStoreInstalled(Context context) {
        try {
            String Path = "/storage";
            File file = new File(Path, "self/primary/Android/data/com.gameimax.gameimaxStore");
            File file1 = new File(Path, "sdcard0/Android/data/com.gameimax.gameimaxStore");
            return (file.exists() || file1.exists());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows a dialog that cannot be dismissed; its only button ends the process with
     * System.exit(0).
     */
    public static void dispHCK(String msg, String btn) {
        getStaticRef().runOnUiThread(() -> {
            Log.d("KeyStore", "KeyStore alert");
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(testActivity);
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setPositiveButton(
                    btn,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            System.exit(0);
                        }
                    });

            android.app.AlertDialog alert = builder.create();
            alert.show();
        });
    }

    /**
     * Skips the UI post when the requested state matches the cached one, so repeated calls with
     * the same value are free.
     */
    public static void DeviceTouch(boolean Enable) {
        if (getStaticRef().ISDeviceTouchEnable == Enable) return;
        Log.d("setDeviceTouchEnable", "setDeviceTouchEnable DeviceTouch==");
        getStaticRef().setDeviceTouchEnable(Enable);
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore touches. The cached field is updated inside the
     * UI runnable, so it changes only when the runnable runs.
     */
    public void setDeviceTouchEnable(boolean IsEnable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!IsEnable) {
                    ISDeviceTouchEnable = false;
                    Log.d("setDeviceTouchEnable", "setDeviceTouchEnable False");
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } else {
                    ISDeviceTouchEnable = true;
                    Log.d("setDeviceTouchEnable", "setDeviceTouchEnable True");
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * Purchase listener of billingClient. Its body is empty, so outcomes for that client are not
     * handled; billingClient_Subs' listener reports purchases instead.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

    }


    /**
     * Resolves and stores the user's country name once, under "userCountry" in the "UCountry"
     * preferences. It tries an IP-geolocation JSON service first and falls back to the device
     * locale.
     */
    private static class readUserCountry extends AsyncTask<Void, JSONObject, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void v) {
            // OkHttp's execute() is a blocking call, which is why it runs in the task body.
            // Network or JSON errors return null, which selects the locale fallback.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("http://ip-api.com/json")
                    .build();
            try {
                Response response = client.newCall(request).execute();
                return new JSONObject(response.body().string());
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onBackgroundError(Exception e) {
        }


        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                SharedPreferences prefs = testActivity.getSharedPreferences(
                        "UCountry", Context.MODE_PRIVATE);
                String usercountry = prefs.getString("userCountry", "temp");
                // The stored value is re-checked, so a country saved elsewhere in the meantime is
                // not overwritten.
                if (usercountry != null && usercountry.equals("temp")) {
                    if (jsonObject == null || !jsonObject.has("country") || jsonObject.isNull("country") || jsonObject.length() <= 0) {
                        // Fallback: the two-letter country code of the device locale is matched
                        // against the ISO list. getDisplayCountry() with no argument names the
                        // country in the device's default locale, so on a French device "FR"
                        // stores "France" in French.
                        String defCountry = testActivity.getResources().getConfiguration().locale.getCountry();
                        for (String count : Locale.getISOCountries()) {
                            Locale locale = new Locale("en_UK", count);
                            // With no match, for example an empty locale country, nothing is
                            // stored. The value stays "temp", and the lookup runs again on the
                            // next launch.
                            if (defCountry.equals(locale.getCountry())) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("userCountry", locale.getDisplayCountry());
                                editor.apply();
                                break;
                            }
                        }
                    } else {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("userCountry", jsonObject.getString("country"));
                        editor.apply();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Downloads one file from the base URL into the app's files directory, reporting whole-number
     * percent progress to native code. It starts extraction on success and reports
     * downLoadCancelCallback on cancellation.
     */
    private static class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String saveLocation;

        @Override
        protected void onProgress(String text) {
            AndroidJNI.getDownloadPercentage(text);
        }


        @Override
        protected void onPreExecute() {
            Log.e("File Download Step3", "File Download Step3");
            super.onPreExecute();
            Log.e("File Download Step4.0", "File Download Step4.0");
        }

        @Override
        protected String doInBackground(String filenames) {

            Log.e("File Download Step4.1", "File Download Step4.1");
            filename = filenames;
            InputStream is = null;
            OutputStream os = null;
            HttpURLConnection connection = null;
            final File zipFolder = new File(getStaticRef().getFilesDir(), "");
            zipFolder.mkdirs();
            // The file is saved under its own name at the top of the internal files directory,
            // replacing an existing file of that name.
            saveLocation = zipFolder.getAbsolutePath() + File.separator + filename;
            Log.e("File Download", "PATH : " + saveLocation);
            String url = LiveURL;
            if (getStaticRef().isAisInstalled) url = LocalURL;
            int progressBar = 0;
            try {
                URL serverURL = new URL(url + filename);
                connection = (HttpURLConnection) serverURL.openConnection();
                connection.connect();
                // getContentLength() is -1 when the server gives no length. Progress then is not
                // reported during the transfer, only a single 100 at the end.
                final int fileLength = connection.getContentLength();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = connection.getInputStream();
                    os = new FileOutputStream(saveLocation);
                    byte data[] = new byte[1024 * 10];
                    long total = 0;
                    int count;
                    while ((count = is.read(data)) != -1) {
                        total += count;
                        if (fileLength > 0) {
                            // total is a long, so total * 100 does not overflow on files over
                            // about 21 MB. Example: 51200 of 204800 bytes gives 25.
                            progressBar = (int) (total * 100 / fileLength);
                            publishProgress("" + progressBar);
                        }
                        os.write(data, 0, count);
                    }
                    if (fileLength <= 0) {
                        progressBar = 100;
                        publishProgress("" + progressBar);
                    }
                } else {
                    // Any status other than 200 cancels without writing a file.
                    cancel();
                }
            } catch (Exception ex) {
                if (!isInternetConnected()) {
                    if (!isCancelled()) {
                        Log.e("File Download", "Exception : " + 0);
                        cancel();
                    }
                }
                ex.printStackTrace();
                cancel();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    cancel();
                }

                if (connection != null)
                    connection.disconnect();
                // The download counts as complete only when online with progress at 100. A stream
                // that ended early leaves progressBar below 100 and cancels the task.
                if (!isInternetConnected() || progressBar < 100) {
                    if (!isCancelled()) {
                        cancel();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            AndroidJNI.downLoadCancelCallback(true);
        }

        @Override
        protected void onPostExecute(String file_url) {
            try {
                // Extraction uses the saved path and the shared filename field, which names this
                // file as long as no other download overwrote it.
                unzippingFile(saveLocation, filename);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onBackgroundError(Exception e) {
            Log.e("File Download", "onBackgroundError : " + 0);
            // Called with an exception from the task body. When offline it invokes onCancelled
            // directly, which sends the native cancel callback.
            if (!isInternetConnected()) {
                if (!isCancelled()) {
                    Log.e("File Download", "onBackgroundError : " + 1);
                    onCancelled();
                }
            }
        }
    }

    /**
     * Downloads a list of files one after another from LiveURL and starts extraction after each
     * file. It reports one overall percentage, stops at the first non-200 response and calls
     * DownloadFinishCallback once at the end.
     */
    private static class DownloadMultipleFileFromURL extends AsyncTask<String[], String, String> {
        String saveLocation;
        int TotalDownload = 0, RunningDownload = 0, progressTotal = 0, progressSent = 0;

        @Override
        protected void onProgress(String text) {
            super.onProgress(text);
            // Scales the current file's percent by how many files have started. Example with 4
            // files: file 1 at 100% gives 1*100/4 = 25, and file 2 at 60% gives 2*60/4 = 30.
            progressTotal = (RunningDownload * Integer.parseInt(text) / TotalDownload);
            // Only increases are sent. File 2 at 10% (2*10/4 = 5) is below 25 and suppressed, so
            // native code never sees the bar go backwards.
            if (progressSent < progressTotal) {
                progressSent = progressTotal;
                AndroidJNI.getDownloadPercentage("" + progressSent);
            }
        }

        @Override
        protected String doInBackground(String[] strings) {
            final File zipFolder = new File(getStaticRef().getFilesDir(), "");
            TotalDownload = strings.length;
            InputStream is = null;
            OutputStream os = null;
            HttpURLConnection connection = null;
            saveLocation = "";
            Log.d("File Download", "File Download Step4.0.1");
            try {
                for (int i = 0; i < strings.length; i++) {
                    String filenamesThis = strings[i];
                    String url = LiveURL;
                    URL serverURL = new URL(url + filenamesThis);
                    filename = filenamesThis;
                    saveLocation = zipFolder.getAbsolutePath() + File.separator + filename;
                    connection = (HttpURLConnection) serverURL.openConnection();
                    connection.connect();
                    final int fileLength = connection.getContentLength();
                    Log.d("File Download", "File Download Step4.0.2 : " + saveLocation);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // RunningDownload counts files that returned 200. Its value during a
                        // transfer is the 1-based index of the current file, which the scaling
                        // above uses.
                        ++RunningDownload;
                        is = connection.getInputStream();
                        os = new FileOutputStream(saveLocation);
                        byte data[] = new byte[1024 * 10];
                        long total = 0;
                        int count;
                        while ((count = is.read(data)) != -1) {
                            total += count;
                            // The content length is divided without a check. A length of 0 throws
                            // ArithmeticException, which the catch turns into cancel(); -1 gives
                            // negative values that are never sent.
                            int progressBar = (int) (total * 100 / fileLength);
                            publishProgress("" + progressBar);
                            os.write(data, 0, count);
                        }
                    } else {
                        Log.d("File Download", "File Download Step4.0.4");
                        // A non-200 response cancels the whole batch and skips the remaining
                        // files.
                        cancel();
                        return null;
                    }
                    Log.d("File Download", "File Download Step4.0.5");
                    // Extraction of each file is started before its output stream is closed on the
                    // next line.
                    unzippingFile(saveLocation, filename);
                    os.close();
                    if (is != null) {
                        is.close();
                    }
                    if (connection != null)
                        connection.disconnect();
                    Log.d("File Download", "File Download Step4.0.6");
                }
            } catch (Exception e) {
                Log.d("File Download", "File Download Step4.0.66");
                e.printStackTrace();
                cancel();
            } finally {
                Log.d("File Download", "File Download Step4.0.7");
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    Log.d("File Download", "File Download Step4.0.8");
                    e.printStackTrace();
                    cancel();
                }

                if (connection != null)
                    connection.disconnect();


            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancellation reports downLoadCancelCallback and shows a retry toast; TotalDownload
            // keeps its value.
            AndroidJNI.downLoadCancelCallback(true);
            getStaticRef().runOnUiThread(() -> Toast.makeText(getStaticRef(), "Please Check Your Internet Connection And Start Downloading again!", Toast.LENGTH_SHORT).show());
        }

        @Override
        protected void onPostExecute(String file_url) {
            try {
                Log.d("File Download", "onPostExecute");
                // Resetting TotalDownload makes isDownloadAllRunning report false before native
                // code hears that the batch finished.
                TotalDownload = 0;
                AndroidJNI.DownloadFinishCallback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onBackgroundError(Exception e) {
        }
    }

    /**
     * Starts interactive Google sign-in. If the sign-in client is not built yet, it reports
     * SignInCancelOrDone and builds the client, so the next attempt can launch the sign-in screen.
     * The result comes back in onActivityResult under RC_SIGN_IN.
     */
    @SuppressLint("StaticFieldLeak")
    private static class GoggleSignInAsync extends AsyncTask<Integer[], Integer, Void> {

        @Override
        protected  void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer[] params) {
            // Firebase Auth is obtained here too, so firebaseAuthWithGoogle has an instance even
            // if GoogleSignInSetup never ran.
            if (mAuth == null) {
                mAuth = FirebaseAuth.getInstance();
            }
            if (getStaticRef().mGoogleSignInClient != null) {
                try {
                    // The client built with requestIdToken is used, so the returned account
                    // carries the ID token firebaseAuthWithGoogle needs.
                    Intent gmsIntent = getStaticRef().mGoogleSignInClient.getSignInIntent();
                    getStaticRef().startActivityForResult(gmsIntent, RC_SIGN_IN);

                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidJNI.SignInCancelOrDone();
                }
            } else {
                AndroidJNI.SignInCancelOrDone();
                try {
                    // Configure sign-in to request the user's ID, email address, and basic
                    // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(getStaticRef().getString(R.string.default_web_client_id))
                            .requestEmail().requestScopes(new Scope(Scopes.EMAIL)).build();

                    getStaticRef().mGoogleSignInClient = GoogleSignIn.getClient(getStaticRef(), gso);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onBackgroundError(Exception e) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    /**
     * Runs GoogleSignInSetup on a task that is cancelled after 10 s. The client is built only when
     * the device was online at that moment.
     */
    @SuppressLint("StaticFieldLeak")
    private static class GoggleSignInSetupAsync extends AsyncTask<Integer[], Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                handler = new Handler();
                handler.postDelayed(() -> {
                    cancelAfterTimeout();
                }, 10000);// 10 seconds

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Integer[] params) {
            try {
                AppActivity.GoogleSignInSetup();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onBackgroundError(Exception e) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        private void cancelAfterTimeout() {
            this.cancel();
        }
    }




    /**
     * Initializes FirebaseApp, Analytics and Firestore, filling mFirebaseAnalytics and db. Until
     * this runs, analytics events are dropped and Firestore entry points see db == null. It is
     * cancelled after 15 s or on any exception.
     */
    private static class FireBaseInit extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                handler = new Handler();
                handler.postDelayed(() -> {
                    cancel();
                }, 15000);// 15 seconds

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String param) {
            try {
                // initializeApp comes before the getInstance calls so that Analytics and Firestore
                // attach to an initialized default app.
                FirebaseApp.initializeApp(getContext());
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                getStaticRef().db = FirebaseFirestore.getInstance();//Firebase Database
            } catch (Exception e) {
                e.printStackTrace();
                cancel();
            }
            return null;
        }

        @Override
        protected void onBackgroundError(Exception e) {
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("Firebase Init", "Firebase Init Complete");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Calls initializeAdmob with the same four resource IDs as the delayed runnable in
     * furtherProcess, wrapped in this class's async task.
     */
    private class mobileads extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String param) {
            try {
                initializeAdmob(80, getStaticRef().getString(R.string.admob_id),
                        getStaticRef().getString(R.string.intersttial_id),
                        getStaticRef().getString(R.string.rewardvideo_id),
                        getStaticRef().getString(R.string.rewardvideo_intersttial));
            } catch (Exception e) {
                Log.d(TAG, "mobileads Exception 2");
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onBackgroundError(Exception e) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}

package org.cocos2dx.lib;

/** The switches and state shared by the activity: network state, store, consent answer and ad settings. */
public class AISCommon {
    public static boolean IsInternetConnectedOrNot;
    public static String MyStore;
    /**
     * Set to 1 after the consent form's negative button is pressed.
     */
    public static int UserNPAResponse;
    public static boolean enableAdmob, enableRewardVideo, enableGDPR, enableFacebookAd;
    public static int INTERSTITIAL_INTERVAL_IN_MILLISECONDS;
    public static String ADMOB_APP_ID;

    /** Chooses the ad accounts for the store this build is for: store "7" shows no ads, store "2" allows Facebook ads. */
    public static void identifyAccount() {
        // A null MyStore is not "7", so AdMob stays on.
        enableAdmob = !"7".equals(MyStore);
        enableFacebookAd = "2".equals(MyStore);
    }
}

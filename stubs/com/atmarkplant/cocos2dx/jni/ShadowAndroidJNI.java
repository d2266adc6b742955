// Stand-in for the game's native (C++) side of AndroidJNI, as a Robolectric shadow: it records every
// callback with its arguments, and answers the questions about the game's state from what the run set.
package com.atmarkplant.cocos2dx.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Implements(value = AndroidJNI.class, isInAndroidSdk = false)
public class ShadowAndroidJNI {
    /** One saved document of the game: a truck (loaded or not) or the global one. */
    public static class Document {
        final boolean loaded;
        final String name;
        final String[] keys;
        final int[] values;

        public Document(boolean loaded, String name, String[] keys, int[] values) {
            this.loaded = loaded;
            this.name = name;
            this.keys = keys;
            this.values = values;
        }
    }

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public static List<Document> trucks = new ArrayList<>();
    public static Document global = new Document(true, "Global", new String[0], new int[0]);

    private static void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            String arg = Arrays.deepToString(new Object[]{args[i]});
            line.append(i > 0 ? ", " : "").append(arg, 1, arg.length() - 1);
        }
        calls.add(line.append(')').toString());
    }

    private static Document truck(int truck) {
        return truck < trucks.size() ? trucks.get(truck) : null;
    }

    @Implementation protected static void GetCurrentVersion(String version) { record("GetCurrentVersion", version); }

    @Implementation protected static void LBUserDetails(String[] d, String[][] k, String[][] v) { record("LBUserDetails", d, k, v); }

    @Implementation protected static void LBUserUpdateDetails(String[] d, String[][] k, String[][] v) { record("LBUserUpdateDetails", d, k, v); }

    @Implementation protected static void LBTeamDetails(String[] d, String[][] k, String[][] v) { record("LBTeamDetails", d, k, v); }

    @Implementation protected static void LBTeamUpdateDetails(String[] d, String[][] k, String[][] v) { record("LBTeamUpdateDetails", d, k, v); }

    @Implementation protected static void LBTeamRemoveDetails(String[] d, String[][] k, String[][] v) { record("LBTeamRemoveDetails", d, k, v); }

    @Implementation protected static void LBChatDetails(String[] d, String[][] k, String[][] v) { record("LBChatDetails", d, k, v); }

    @Implementation protected static void LBChatUpdateDetails(String[] d, String[][] k, String[][] v) { record("LBChatUpdateDetails", d, k, v); }

    @Implementation protected static void LBChatReadAllHeartReqest(String[] d, String[][] k, String[][] v) { record("LBChatReadAllHeartReqest", d, k, v); }

    @Implementation protected static void LBDataUpdateSuccessCB() { record("LBDataUpdateSuccessCB"); }

    @Implementation protected static void LBDataUpdateFailCB() { record("LBDataUpdateFailCB"); }

    @Implementation protected static void FBUserDetails(String[] k, String[] v) { record("FBUserDetails", k, v); }

    @Implementation protected static void GetSignedInAccountName(String name) { record("GetSignedInAccountName", name); }

    @Implementation protected static void SignInSuccessfully() { record("SignInSuccessfully"); }

    @Implementation protected static void SignInCancelOrDone() { record("SignInCancelOrDone"); }

    @Implementation protected static void SignOutSuccessfully() { record("SignOutSuccessfully"); }

    @Implementation protected static void LoadData() { record("LoadData"); }

    @Implementation protected static void readDataCallback(String user, String doc, String[] k, int[] v) { record("readDataCallback", user, doc, k, v); }

    @Implementation protected static void readDataCallbackNoDocFail(String doc) { record("readDataCallbackNoDocFail", doc); }

    @Implementation protected static void readDataAllDoneCallback() { record("readDataAllDoneCallback"); }

    @Implementation protected static void readDataFailCallback() { record("readDataFailCallback"); }

    @Implementation protected static void writeDataCallbackDone() { record("writeDataCallbackDone"); }

    @Implementation protected static void writeDataCallbackFail() { record("writeDataCallbackFail"); }

    @Implementation protected static int getTotalTrucksNum() { return trucks.size(); }

    @Implementation protected static boolean checkTruckLoadedOnce(int truck) { return truck(truck) != null && truck(truck).loaded; }

    @Implementation protected static String getTruckDocumentName(int truck) { return truck(truck) == null ? null : truck(truck).name; }

    @Implementation protected static String[] getKeyName(int truck) { return truck(truck).keys; }

    @Implementation protected static int[] getKeyValue(int truck) { return truck(truck).values; }

    @Implementation protected static String getGlobalDocumentName() { return global.name; }

    @Implementation protected static String[] getGlobalKeyName() { return global.keys; }

    @Implementation protected static int[] getGlobalKeyValue() { return global.values; }

    @Implementation protected static void InAppPurchased(String result) { record("InAppPurchased", result); }

    @Implementation protected static void InAppPriceListCallback(String[] ids, String[] prices) { record("InAppPriceListCallback", ids, prices); }

    @Implementation protected static void IsSubscription(boolean subscribed) { record("IsSubscription", subscribed); }

    @Implementation protected static void isIntertialAdReadyToDisplay(boolean ready) { record("isIntertialAdReadyToDisplay", ready); }

    @Implementation protected static void FullAdClosedCallback(boolean closed) { record("FullAdClosedCallback", closed); }

    @Implementation protected static void getReward(int amount) { record("getReward", amount); }

    @Implementation protected static void videoFailCallback() { record("videoFailCallback"); }

    @Implementation protected static void getDownloadPercentage(String percent) { record("getDownloadPercentage", percent); }

    @Implementation protected static void downLoadCancelCallback(boolean cancelled) { record("downLoadCancelCallback", cancelled); }

    @Implementation protected static void DownloadFinishCallback() { record("DownloadFinishCallback"); }
}

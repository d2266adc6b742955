/*
 * Declares the game's native entry points. Most methods hand the game the results of Java-side
 * work: sign-in, cloud reads and writes, leaderboard and chat documents, purchases, ads and
 * downloads. The getters ask the game for the save data to write. None has a Java body, so each
 * call needs the game's native library loaded into the process.
 */
package com.atmarkplant.cocos2dx.jni;

/** The bridge to the game's native code: results go to the game, and the game answers questions about its state. */
public class AndroidJNI {
    public static native void GetCurrentVersion(String version);

    /**
     * In each LB method the arrays run in parallel: docIds[i] names one document, and keyNames[i]
     * and keyValues[i] hold its field names and values, position for position. For example, [p1,
     * p2], [[score], [score]], [[15], [20]] describes two players' scores.
     */
    public static native void LBUserDetails(String[] docIds, String[][] keyNames, String[][] keyValues);

    public static native void LBUserUpdateDetails(String[] docIds, String[][] keyNames, String[][] keyValues);

    public static native void LBTeamDetails(String[] docIds, String[][] keyNames, String[][] keyValues);

    public static native void LBTeamUpdateDetails(String[] docIds, String[][] keyNames, String[][] keyValues);

    public static native void LBTeamRemoveDetails(String[] docIds, String[][] keyNames, String[][] keyValues);

    public static native void LBChatDetails(String[] docIds, String[][] keyNames, String[][] keyValues);

    public static native void LBChatUpdateDetails(String[] docIds, String[][] keyNames, String[][] keyValues);

    public static native void LBChatReadAllHeartReqest(String[] docIds, String[][] keyNames, String[][] keyValues);

    public static native void LBDataUpdateSuccessCB();

    public static native void LBDataUpdateFailCB();

    public static native void FBUserDetails(String[] keyNames, String[] keyValues);

    public static native void GetSignedInAccountName(String name);

    public static native void SignInSuccessfully();

    public static native void SignInCancelOrDone();

    public static native void SignOutSuccessfully();

    public static native void LoadData();

    /**
     * One cloud document's content, where keyNames and keyValues are parallel and each name pairs
     * with the int at the same index.
     */
    public static native void readDataCallback(String userName, String documentName, String[] keyNames, int[] keyValues);

    public static native void readDataCallbackNoDocFail(String documentName);

    public static native void readDataAllDoneCallback();

    public static native void readDataFailCallback();

    public static native void writeDataCallbackDone();

    public static native void writeDataCallbackFail();

    public static native int getTotalTrucksNum();

    public static native boolean checkTruckLoadedOnce(int truck);

    /**
     * The per-truck getters are read together for one truck index, with key names and key values
     * paired by index.
     */
    public static native String getTruckDocumentName(int truck);

    public static native String[] getKeyName(int truck);

    public static native int[] getKeyValue(int truck);

    public static native String getGlobalDocumentName();

    public static native String[] getGlobalKeyName();

    public static native int[] getGlobalKeyValue();

    public static native void InAppPurchased(String result);

    /**
     * ids and prices are parallel: prices[i] is the price text for product ids[i].
     */
    public static native void InAppPriceListCallback(String[] ids, String[] prices);

    public static native void IsSubscription(boolean subscribed);

    public static native void isIntertialAdReadyToDisplay(boolean ready);

    public static native void FullAdClosedCallback(boolean closed);

    public static native void getReward(int amount);

    public static native void videoFailCallback();

    public static native void getDownloadPercentage(String percent);

    public static native void downLoadCancelCallback(boolean cancelled);

    public static native void DownloadFinishCallback();
}

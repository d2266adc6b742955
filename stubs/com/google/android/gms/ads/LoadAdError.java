// Stand-in for the Google Mobile Ads SDK's LoadAdError; forAdUnit is the stand-in's check of a load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The error that loading from this ad unit gives, or null: an ad unit id has the form ca-app-pub-N/N. */
    public static LoadAdError forAdUnit(String adUnitId) {
        if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) return null;
        return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: " + adUnitId);
    }
}

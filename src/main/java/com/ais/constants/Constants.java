package com.ais.constants;

/**
 * With MyStore at "1", identifyAccount leaves AdMob on and Facebook ads off.
 */
public class Constants {
    /** The store this build is for: "1" is Google Play, whose billing and in-app update the activity uses. */
    public static final String STORE = "1";
}

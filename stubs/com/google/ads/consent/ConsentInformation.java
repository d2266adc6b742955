// Stand-in for the consent SDK's ConsentInformation, a consent service: the player is in the EEA when
// the device's country is (or, on a test device, a debug geography says so), and the player's answer is kept in the
// app's preferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

public class ConsentInformation {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR",
            "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");
    private static DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
    private static boolean testDevice;
    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        if (testDevice && debugGeography != DebugGeography.DEBUG_GEOGRAPHY_DISABLED) return debugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
        return EEA.contains(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    public void addTestDevice(String deviceId) {
        // Any id counts here, unlike the consent SDK, which matches the id to this device.
        testDevice = true;
    }

    public void setDebugGeography(DebugGeography geography) {
        debugGeography = geography;
    }

    void setConsentStatus(ConsentStatus status) {
        prefs().edit().putString("status", status.name()).apply();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Answers at once and ignores the publisher ids.
        listener.onConsentInfoUpdated(ConsentStatus.valueOf(prefs().getString("status", ConsentStatus.UNKNOWN.name())));
    }
}

package com.ais.constants;

import org.cocos2dx.lib.AISCommon;

/** The build's ad settings, applied once the store's account is known. */
public class Config {
    public static void init() {
        // Reward videos follow AdMob, so a store that turns AdMob off also turns reward videos
        // off. Call this only after identifyAccount has set enableAdmob.
        AISCommon.enableRewardVideo = AISCommon.enableAdmob;
        AISCommon.enableGDPR = false;
    }
}

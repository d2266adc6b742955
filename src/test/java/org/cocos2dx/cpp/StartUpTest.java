/*
 * Holds two helpers the other test classes import, plus two start-up tests run under different
 * locales. received() drains the callbacks that ShadowAndroidJNI recorded. field() reads a private
 * AppActivity field by reflection. The en-rUS run checks what start-up records: the country, ad
 * flags, ad and app keys from resources, the sign-in client, the subscription list and the billing
 * client. The fa-rIR run checks the branch where IsOnlyISAds is stored as true and no interstitial
 * id is set.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.atmarkplant.cocos2dx.jni.ShadowAndroidJNI;
import com.gameicreate.christmasfever.R;

import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    /** The callbacks the game got since the last call, one a line. */
    static List<String> received() {
        // Copies before clearing, since clear() would otherwise empty the returned list too.
        List<String> calls = new ArrayList<>(ShadowAndroidJNI.calls);
        ShadowAndroidJNI.calls.clear();
        return calls;
    }

    /**
     * Always looks the name up on AppActivity, whatever owner is. Pass null as owner for a static
     * field, as the APP_KEY and billingClient_Subs reads do.
     */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = AppActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void startUpSetsUpEveryService() throws Exception {
        AppActivity activity = Start.start();
        // contains, not equals, because start-up sends other callbacks too.
        assertTrue(ShadowAndroidJNI.calls.contains("GetCurrentVersion(1.0.5)"));
        assertEquals("United States", activity.getSharedPreferences("UCountry", Context.MODE_PRIVATE).getString("userCountry", null));
        assertNotNull(activity.db);
        assertEquals("1", AISCommon.MyStore);
        assertTrue(AISCommon.enableAdmob && AISCommon.enableRewardVideo);
        assertFalse(AISCommon.enableFacebookAd);
        assertTrue(activity.IsFurtherProcessCalled);
        assertFalse(AppActivity.isOnlyIronSource);
        // With default true, a false result can only come from a stored false.
        assertFalse(Cocos2dxHelper.getBoolForKey("IsOnlyISAds", true));
        assertEquals(activity.getString(R.string.intersttial_id), AppActivity.ADMOB_INTERSTITIAL_ID);
        assertEquals(activity.getString(R.string.rewardvideo_id), AppActivity.ADMOB_REWARDVIDEO_ID);
        assertEquals(activity.getString(R.string.isAppkey), field(null, "APP_KEY"));
        assertNotNull(field(activity, "mGoogleSignInClient"));
        assertEquals(3, activity.inAppSubList.size());
        assertNotNull(field(null, "billingClient_Subs"));
    }

    @Test
    @Config(qualifiers = "fa-rIR")
    public void inACountryWhereOnlyIronSourceServesAdMobIsNotSetUp() throws Exception {
        AppActivity activity = Start.start();
        // The country name as the fa-rIR locale writes it.
        assertEquals("ایران", activity.getSharedPreferences("UCountry", Context.MODE_PRIVATE).getString("userCountry", null));
        // With default false, true here proves the key was stored as true.
        assertTrue(Cocos2dxHelper.getBoolForKey("IsOnlyISAds", false));
        assertTrue(AppActivity.isOnlyIronSource);
        assertNull(AppActivity.ADMOB_INTERSTITIAL_ID);
    }
}

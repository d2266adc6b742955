/*
 * Drives the app's purchase and ad-removal entry points on a fresh activity. Each test calls
 * static AppActivity methods and runs queued work with Start.settle(). It then compares the
 * callbacks the game received, in order, with an exact list. Tests that need a paid purchase first
 * call BillingClient.letPaymentsGoThroughForTest().
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.StartUpTest.field;
import static org.cocos2dx.cpp.StartUpTest.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Prefix of every product id used here; the store ids in the price-list test also start with
     * it.
     */
    private static final String GAME = "com.gameicreate.christmasfever.";
    private AppActivity activity;

    @Before
    public void start() {
        activity = Start.start();
        // Drops the start-up callbacks so each assertion sees only what the test itself caused.
        received();
    }

    @Test
    public void unpaidPurchasesFailAndTheStoreCanBeOpenedAgain() {
        AppActivity.OpenSubscriptionStore("YES" + GAME + "subscription1");
        AppActivity.OpenSubscriptionStore(GAME + "d250");
        Start.settle();
        // Payments do not go through yet, so each of the two flows is expected to fail exactly
        // once.
        assertEquals(List.of("InAppPurchased(purchaseFailed)", "InAppPurchased(purchaseFailed)"), received());
        AppActivity.OpenSubscriptionStore("NO" + GAME + "subscription3");
        AppActivity.OpenSubscriptionStore(GAME + "subscription2");
        Start.settle();
        // The second pair is expected to reach the game with no callback at all.
        assertEquals(List.of(), received());
    }

    @Test
    public void aPaidSubscriptionIsAcknowledgedAndChecked() {
        BillingClient.letPaymentsGoThroughForTest();
        AppActivity.OpenSubscriptionStore("NO" + GAME + "subscription1");
        Start.settle();
        // Expected order: the subscription flag, then the product id echoed with a YES prefix,
        // then success.
        assertEquals(List.of("IsSubscription(true)", "InAppPurchased(YES" + GAME + "subscription1)", "InAppPurchased(purchaseSucceed)"),
                received());
    }

    @Test
    public void aPaidInAppProductIsConsumed() throws Exception {
        BillingClient.letPaymentsGoThroughForTest();
        AppActivity.OpenSubscriptionStore(GAME + "d250");
        Start.settle();
        assertEquals(List.of("InAppPurchased(YES" + GAME + "d250)", "InAppPurchased(purchaseSucceed)"), received());
        // The billing client answers queryPurchasesAsync on the calling thread, so owned is filled
        // before the assertion without a settle.
        List<Object> owned = new ArrayList<>();
        ((BillingClient) field(activity, "billingClient")).queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (result, list) -> owned.addAll(list));
        // An empty list shows the consumed purchase is gone from the account.
        assertEquals(List.of(), owned);
    }

    @Test
    public void inAppDataGivesThePricesTheStoreHolds() {
        activity.getInAppData();
        Start.settle();
        // Both arrays have 19 slots. The three store products fill slots 0 to 2 in catalogue order
        // and the other 16 stay null.
        assertEquals(List.of("InAppPriceListCallback([" + GAME + "d250, " + GAME + "d800, " + GAME + "offer1, null, null, null, null, null, "
                + "null, null, null, null, null, null, null, null, null, null, null], [$0.99, $2.99, $1.49, null, null, null, null, null, null, "
                + "null, null, null, null, null, null, null, null, null, null])"), received());
    }

    @Test
    public void hideAdRemovesInterstitials() throws Exception {
        assertFalse(AppActivity.checkAd());
        AppActivity.hideAd();
        assertTrue(AppActivity.checkAd());
        AppActivity.loadInterstitialWhenNeeded();
        AppActivity.showInterstitialAd();
        Start.settle();
        // After hideAd, loading and showing are expected to leave no interstitial and send no
        // callback.
        assertNull(field(activity, "interstitialAd"));
        assertEquals(List.of(), received());
    }
}

/*
 * Covers sign-in, sign-out and the cloud document saves reached through AppActivity's static
 * methods. The signIn helper opens the sign-in screen and checks it was started for a result. It
 * then hands back a chosen result code and intent, so tests can take the success or cancel branch.
 * Assertions compare the ordered game callbacks from received(), the DBUserName static, the latest
 * toast and documents read back through activity.db. The en-rUS qualifier pins the locale that the
 * expected country name depends on.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.StartUpTest.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.atmarkplant.cocos2dx.jni.ShadowAndroidJNI;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class SignInCloudSaveTest {
    /**
     * Account the sign-in result carries. It is also expected as the user name, in the read
     * callbacks and as the document id under Testusers.
     */
    private static final String EMAIL = "elf@example.com";
    private AppActivity activity;

    @Before
    public void start() {
        activity = Start.start();
        received();
    }

    /** Calls signin() and answers the sign-in screen it opened with {@code result}. */
    private void signIn(int resultCode, Intent result) {
        AppActivity.signin();
        Start.settle();
        // getNextStartedActivityForResult removes what it returns, so a later call sees only a
        // later screen.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, screen.intent.getAction());
        // Pins the request code under which receiveResult hands the answer back.
        assertEquals(9001, screen.requestCode);
        // Robolectric delivers this answer to the activity's onActivityResult with the recorded
        // request code.
        shadowOf(activity).receiveResult(screen.intent, resultCode, result);
        Start.settle();
    }

    @Test
    public void signInWithAnAccountMakesItTheCloudUser() {
        signIn(Activity.RESULT_OK, GoogleSignIn.resultFor(EMAIL, "Elf"));
        // FBUserDetails pairs its two arrays by index. Id and email both hold the account,
        // photo_url is empty, country follows the locale, and the last slot is null in both.
        assertEquals(List.of("FBUserDetails([id, name, email, first_name, photo_url, country, null], "
                        + "[elf@example.com, Elf, elf@example.com, Elf, , United States, null])", "LoadData()", "SignInCancelOrDone()",
                "GetSignedInAccountName(elf@example.com)", "SignInSuccessfully()"), received());
        assertEquals(EMAIL, AppActivity.DBUserName);
        AppActivity.signout();
        Start.settle();
        assertEquals(List.of("SignOutSuccessfully()"), received());
    }

    @Test
    public void backingOutOfSignInOnlyEndsIt() {
        signIn(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("SignInCancelOrDone()"), received());
        // A cancelled sign-in leaves the user name unset.
        assertNull(AppActivity.DBUserName);
    }

    @Test
    public void withTheNetworkDownSignInAsksToCheckTheConnection() {
        Start.setNetwork(false);
        AppActivity.signin();
        Start.settle();
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        // Offline, no sign-in screen is started at all.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void documentsAreSavedAndReadUnderTheSignedInPlayer() {
        signIn(Activity.RESULT_OK, GoogleSignIn.resultFor(EMAIL, "Elf"));
        // Drops the sign-in callbacks so only the document traffic is compared.
        received();
        AppActivity.addDataToDocument("Truck1", new String[]{"speed", "level"}, new int[]{3, 4});
        AppActivity.addDataToDocument("TestingDocument", new String[]{"speed"}, new int[]{1});
        AppActivity.readDataFromDocument("Elf", "Truck1", new String[]{"speed", "level"});
        AppActivity.readDataFromDocument("Elf", "Missing", new String[]{"speed"});
        Start.settle();
        // Keys come back as [level, speed] though written as speed, level, and each value stays
        // with its key. The missing document gives empty arrays and then a separate no-document
        // failure.
        assertEquals(List.of("readDataCallback(elf@example.com, Truck1, [level, speed], [4, 3])",
                "readDataCallback(elf@example.com, Missing, [], [])", "readDataCallbackNoDocFail(Missing)"), received());
        // getResult is read at once, so the test relies on the write having finished by the settle
        // above.
        assertEquals(Map.of("speed", 1), activity.db.collection("Testusers").document(EMAIL).collection("Data")
                .document("TestingDocument").get().getResult().getData());
    }

    @Test
    public void allLoadedTrucksAndTheGlobalDocumentAreSavedInOneBatch() {
        signIn(Activity.RESULT_OK, GoogleSignIn.resultFor(EMAIL, "Elf"));
        ShadowAndroidJNI.trucks = List.of(new ShadowAndroidJNI.Document(true, "Truck1", new String[]{"speed"}, new int[]{5}),
                new ShadowAndroidJNI.Document(false, "Truck2", new String[]{"speed"}, new int[]{6}));
        ShadowAndroidJNI.global = new ShadowAndroidJNI.Document(true, "Global", new String[]{"coins"}, new int[]{100});
        received();
        AppActivity.addDataToDocumentAll(EMAIL);
        Start.settle();
        // One callback for the whole batch rather than one per document.
        assertEquals(List.of("writeDataCallbackDone()"), received());
        AppActivity.readDataFromAllDocument(EMAIL);
        Start.settle();
        assertEquals(List.of("readDataCallback(elf@example.com, Global, [coins], [100])",
                "readDataCallback(elf@example.com, Truck1, [speed], [5])", "readDataAllDoneCallback()"), received());
    }

    @Test
    public void withoutASignedInPlayerSavesAndReadsFail() {
        AppActivity.addDataToDocumentAll(EMAIL);
        AppActivity.readDataFromAllDocument(EMAIL);
        AppActivity.readDataFromDocument("Elf", "Truck1", new String[]{"speed"});
        Start.settle();
        // Three calls, but only two callbacks are expected: one write failure and one read
        // failure.
        assertEquals(List.of("writeDataCallbackFail()", "readDataFailCallback()"), received());
    }
}

/*
 * Hands a new token to AppMessageService after login and checks that it lands both in the server's
 * user record and in the app's stored user JSON.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;

import app.account.UserResponse;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.services.AppMessageService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import prefs.AppPrefs;

/** A new push token is sent to the server for the signed-in user and kept in the stored user. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void aNewTokenReachesTheServerAndTheStoredUser() {
        LoginTest.logIn(harness, "9876500013");
        Robolectric.buildService(AppMessageService.class).create().get().onNewToken("fcm-token-13");
        // The send is asynchronous, and the stored firebase_key changes only after it is done, so
        // waiting on it puts the checks below after the send.
        AppHarness.idleUntil(() -> "fcm-token-13".equals(AppPrefs.getStore().getString("firebase_key")));

        assertEquals("fcm-token-13", harness.server.user(AppPrefs.getStore().getUserId()).get("firebase_key").getAsString());
        assertEquals("fcm-token-13", Ilc.mGson.fromJson(AppPrefs.getStore().getString("user"), UserResponse.class).user.firebaseKey);
    }
}

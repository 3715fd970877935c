/*
 * Checks the user-details sync started by the home screen. After login the test edits the server's
 * user, setting it active and filling the profile totals. It then drains the queue of started
 * services, running each UserDetailsService intent on the test thread through onHandleIntent, and
 * expects exactly two. It waits until the stored total_cals is 600 and the stored user is active,
 * then checks the other totals and that users_report was requested. A second test round-trips a
 * UserStats with no rides through a Parcel.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.account.UserResponse;
import com.google.gson.JsonObject;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.services.UserDetailsService;
import com.google.gson.Gson;
import ride.models.UserStats;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import prefs.AppPrefs;

/**
 * The home screen starts the user-details sync: the service fetches the user and the city's top
 * user; the approval lands in the stored user and the top user's totals become the circles' full marks.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailsSyncTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void theSyncStoresTheApprovalAndTheTopUsersTotals() {
        LoginTest.logIn(harness, "9876500012");
        JsonObject user = harness.server.user(AppPrefs.getStore().getUserId());
        user.addProperty("is_active", true);
        // Reuses the server's profile object if it is one, otherwise starts a new object that is
        // attached below.
        JsonObject profile = user.has("profile") && user.get("profile").isJsonObject() ? user.getAsJsonObject("profile") : new JsonObject();
        profile.addProperty("total_cal_burnt", 600);
        profile.addProperty("total_km_ridden", 40);
        profile.addProperty("total_co2_emission_saved", 8);
        user.add("profile", profile);

        int handled = 0;
        // getNextStartedService takes each started service intent off the queue until none are
        // left; intents for other services are skipped.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (!i.getComponent().getClassName().equals(UserDetailsService.class.getName())) continue;
            // Calling onHandleIntent directly runs the service's work on the test thread instead
            // of its worker.
            Robolectric.buildIntentService(UserDetailsService.class, i).create().get().onHandleIntent(i);
            handled++;
        }
        assertEquals(2, handled);
        // Both conditions are awaited together, because the totals and the approval are stored
        // separately.
        AppHarness.idleUntil(() -> AppPrefs.getStore().preferences.getFloat("total_cals", 0f) == 600f
                && Ilc.mGson.fromJson(AppPrefs.getStore().getString("user"), UserResponse.class).user.active);

        assertEquals(40f, AppPrefs.getStore().preferences.getFloat("total_distance", 0f), 0f);
        assertEquals(8f, AppPrefs.getStore().preferences.getFloat("total_c02", 0f), 0f);
        assertTrue(harness.server.requests("/api/v1/rides/users_report").size() > 0);
    }

    @Test
    public void aTopUserWithoutRidesSurvivesAParcel() {
        UserStats fresh = new Gson().fromJson("{\"user_id\":7,\"user_name\":\"9845011111\",\"total_distance\":0.0}", UserStats.class);
        UserStats back = CityTest.throughParcel(fresh, UserStats.CREATOR);
        assertEquals(Long.valueOf(7), back.userId);
        // A totalRides absent from the JSON reads back null rather than 0.
        assertEquals(null, back.totalRides);
        assertEquals("9845011111", back.userName);
    }
}

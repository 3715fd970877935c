/*
 * Covers the profile screen opened from the dashboard drawer. Its refresh from the harness's
 * server must show the account active and update the stored user, and answers that arrive after
 * the activity was recreated must be dropped. Server-side changes are made after logging in, so
 * only the profile's own fetch can bring them to the app. A Gson-built sign-in reply with many
 * absent fields, and the reply stored at a real login, are also passed through
 * CityTest.throughParcel to check that values and nulls come back unchanged.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonObject;
import android.view.View;
import android.widget.TextView;
import com.google.android.material.navigation.NavigationView;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import app.account.UserResponse;
import com.google.gson.Gson;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import prefs.AppPrefs;

/** Drawer → profile: the rider's number, and the account status as the server reports it on refresh. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void profileShowsTheRiderAndRefreshesTheStatus() {
        DashBoardActivity dash = LoginTest.logIn(harness, "9845044444");
        // the operator activates the account after the login; only the profile's refresh can know
        harness.server.user(AppPrefs.getStore().getUserId()).addProperty("is_active", true);
        // Returns only after the status line reads active, so the mobile-number check below runs
        // on the refreshed screen.
        View profile = openProfileUntilActive(dash);

        assertEquals("9845044444", ((TextView) profile.findViewById(R.id.tvMobile)).getText().toString());
    }

    @Test
    public void aSignInReplySurvivesAParcel() {
        // a rider with no email, membership, profile or notification topic yet, on a plan bought without a gateway reference
        UserResponse reply = new Gson().fromJson("{\"user\":{\"id\":7,\"mobile_number\":\"9845044444\",\"home_city_id\":3,"
                + "\"created_at\":\"2024-01-02\",\"updated_at\":\"2024-01-02\",\"firebase_key\":\"\",\"u_serial\":\"U00007\","
                + "\"subscription_alert_message\":\"\"},\"authentication_token\":\"t0k\","
                + "\"subscription\":{\"id\":9,\"is_active\":true,\"expiry_datetime\":\"2024-02-01\"}}", UserResponse.class);
        // The JSON leaves out email, profile and the plan, which must come back null, and gives
        // home_city_id as a number that must come back as the Long 3.
        UserResponse back = CityTest.throughParcel(reply, UserResponse.CREATOR);
        assertEquals("9845044444", back.user.mobileNumber);
        assertEquals(null, back.user.email);
        assertEquals(Long.valueOf(3), back.user.homeCityId);
        assertEquals("t0k", back.authenticationToken);
        assertEquals("2024-02-01", back.subscription.expiryDatetime);
        assertEquals(null, back.subscription.plan);
        assertEquals(null, back.profile);

        // and the reply this server gives at sign-in, as the app stored it
        LoginTest.logIn(harness, "9845044412");
        // Reads the raw preference rather than a typed getter, so the JSON is parsed exactly as
        // stored.
        UserResponse stored = new Gson().fromJson(AppPrefs.getStore().preferences.getString("user", ""), UserResponse.class);
        assertEquals("9845044412", CityTest.throughParcel(stored, UserResponse.CREATOR).user.mobileNumber);
    }

    @Test
    public void aRiderWithoutAnEmailSeesTheRefreshedProfile() {
        DashBoardActivity dash = LoginTest.logIn(harness, "9845044411");
        // the operator clears the rider's email address and activates the account
        JsonObject rider = harness.server.user(AppPrefs.getStore().getUserId());
        // The key is removed, not set to null, so the refresh reply has no email field at all.
        rider.remove("email");
        rider.addProperty("is_active", true);
        openProfileUntilActive(dash);

        // The app stores an absent email as an empty string.
        assertEquals("", AppPrefs.getStore().getString("email"));
        assertTrue(AppPrefs.getStore().getString("user").contains("\"is_active\":true"));
    }

    /** Opens the profile from the drawer and waits until its refresh shows the account active. */
    private static View openProfileUntilActive(DashBoardActivity dash) {
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        // One idle lets the drawer's fragment transaction run, so the container holds the profile.
        shadowOf(Looper.getMainLooper()).idle();
        View profile = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        TextView status = profile.findViewById(R.id.tvActive);
        String active = dash.getString(R.string.your_account_is_active);
        AppHarness.idleUntil(() -> active.equals(status.getText().toString()));
        return profile;
    }

    /** Runs the main looper for a second, long enough for an answer in flight to arrive. */
    private static void idleASecond() {
        // Measured on the wall clock rather than the looper's clock, so replies on network threads
        // get real time to arrive while idleUntil keeps the main looper running.
        long end = System.currentTimeMillis() + 1000;
        AppHarness.idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Opens the profile on the dashboard and turns the phone before its refresh is answered. */
    private static void openProfileAndTurnThePhone(ActivityController<DashBoardActivity> dash) {
        ((NavigationView) dash.get().findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        // Runs the drawer's transaction at once, without idling, so the profile's request is sent
        // but its answer has not yet been handled.
        dash.get().getSupportFragmentManager().executePendingTransactions();
        Fragment profile = dash.get().getSupportFragmentManager().findFragmentById(R.id.container);
        // recreate destroys this activity and builds a new one on the same controller. The old
        // profile fragment is detached, and dash.get() returns the new dashboard from here on.
        dash.recreate();
        assertFalse(profile.isAdded());
    }

    @Test
    public void answersArrivingAfterTheProfileWasRecreatedAreDropped() {
        LoginTest.logIn(harness, "9845044422");
        // recreate needs an ActivityController, so a second dashboard is built and set up here
        // instead of using the one logIn returned.
        ActivityController<DashBoardActivity> dash = Robolectric.buildActivity(DashBoardActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        openProfileAndTurnThePhone(dash);
        // No assertion follows: the test passes if delivering the late answer to the detached
        // fragment throws nothing.
        idleASecond();

        // the same with the server out of reach: the failure arrives after the profile was recreated
        harness.server.stop();
        // This second call works on the dashboard that the first call recreated.
        openProfileAndTurnThePhone(dash);
        idleASecond();
    }
}

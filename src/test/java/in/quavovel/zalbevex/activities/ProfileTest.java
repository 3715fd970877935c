package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View profile = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        TextView status = profile.findViewById(R.id.tvActive);
        String active = dash.getString(R.string.your_account_is_active);
        AppHarness.idleUntil(() -> active.equals(status.getText().toString()));

        assertEquals("9845044444", ((TextView) profile.findViewById(R.id.tvMobile)).getText().toString());
    }

    @Test
    public void aSignInReplySurvivesAParcel() {
        // a rider with no email, membership, profile or notification topic yet, on a plan bought without a gateway reference
        UserResponse reply = new Gson().fromJson("{\"user\":{\"id\":7,\"mobile_number\":\"9845044444\",\"home_city_id\":3,"
                + "\"created_at\":\"2024-01-02\",\"updated_at\":\"2024-01-02\",\"firebase_key\":\"\",\"u_serial\":\"U00007\","
                + "\"subscription_alert_message\":\"\"},\"authentication_token\":\"t0k\","
                + "\"subscription\":{\"id\":9,\"is_active\":true,\"expiry_datetime\":\"2024-02-01\"}}", UserResponse.class);
        UserResponse back = CityTest.throughParcel(reply, UserResponse.CREATOR);
        assertEquals("9845044444", back.user.mobileNumber);
        assertEquals(null, back.user.email);
        assertEquals(Long.valueOf(3), back.user.homeCityId);
        assertEquals("t0k", back.authenticationToken);
        assertEquals("2024-02-01", back.subscription.expiryDatetime);
        assertEquals(null, back.subscription.plan);
        assertEquals(null, back.profile);
    }
}

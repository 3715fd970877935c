/*
 * Checks how the home city is chosen and then used. A fresh install (stored city 0) shows the
 * server's city list, and a tap stores the city and its business model. With Mysuru (3) stored, a
 * location fix of 200 m or better within 20 s is sent to the city lookup and replaces the stored
 * city. requestOtp and the OTP screen then show which city id the login and session requests
 * carry. throughParcel round-trips the server's city responses as saved state would, and the last
 * test checks the browser fallback for the Naya Raipur listing.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.AuthFragment;
import cities.CityListResponse;
import cities.CityResponse;
import com.google.gson.Gson;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.CityFragment;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import prefs.AppPrefs;
import zalbevex.ApiClient;

/** Home city: picked from the city list on a fresh install, or looked up from the phone's fix on the login screen; the OTP request and session carry it. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    /** From the launcher to the login screen (Mysuru stored as the home city), which asks for the phone's location. */
    private static LoginActivity openLogin() {
        // 3 is the stored city id that the tests expect in the OTP request when no lookup replaced
        // it.
        return LoginTest.openLogin(3L);
    }

    private void requestOtp(LoginActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.etMobile)).setText(mobile);
        // Lets any delayed input handling run before the login button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        login.findViewById(R.id.btnLogin).performClick();
        // The login has gone through once the container holds the OTP screen.
        AppHarness.idleUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AuthFragment);
    }

    @Test
    public void aFreshInstallPicksItsHomeCityFromTheListBeforeThePhoneNumber() {
        // A stored city id of 0 counts as no city, so the list is shown instead of the phone
        // number form.
        LoginActivity login = LoginTest.openLogin(0L);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CityFragment);
        RecyclerView list = login.findViewById(R.id.list);
        // The stub server lists two cities; waiting for both rows means the single list request
        // has been answered.
        AppHarness.idleUntil(() -> list.getChildCount() == 2);
        assertEquals(1, harness.server.requests("/api/v1/cities").size());
        // Row 1 is the second city; its id is 5 and its business model is subscription.
        View hubballi = list.getChildAt(1);
        assertEquals("Hubballi", ((TextView) hubballi.findViewById(R.id.tvCityName)).getText().toString());
        hubballi.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5L, AppPrefs.getStore().getLong("user_city_id"));
        assertEquals("subscription", AppPrefs.getStore().getString("business_model"));
        requestOtp(login, "9845022224");
        // The OTP request sends the stored city under the field name "user.city_id".
        assertEquals("5", harness.server.requests("/api/v1/users/generate_otp").get(0).fields.get("user.city_id"));
    }

    @Test
    public void theCityNearTheFixBecomesTheRidersHomeCity() {
        LoginActivity login = openLogin();
        // A fix at 50 m accuracy near Hubballi falls within the 200 m limit, so it is looked up.
        AppHarness.fix(login, 15.3600, 75.1300, 50f);
        AppHarness.idleUntil(() -> AppPrefs.getStore().getLong("user_city_id") == 5L);
        // The latitude 15.3600 is sent as "15.36", with no trailing zeros.
        assertEquals("15.36", harness.server.requests("/api/v2/cities").get(0).fields.get("lat"));

        requestOtp(login, "9845022222");
        assertEquals("5", harness.server.requests("/api/v1/users/generate_otp").get(0).fields.get("user.city_id"));
        EditText otp = login.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.etOTP);
        // The stub server knows the OTP it issued for this number.
        otp.setText(harness.server.otpSentTo("9845022222"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        login.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.btnVerifyOTP).performClick();
        AppHarness.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Verifying the OTP fetches the full city 5 once and stores it as JSON under "city".
        assertEquals(1, harness.server.requests("/api/v1/cities/5").size());
        assertEquals(5L, AppPrefs.getStore().getLong("user_city_id"));
        assertTrue(AppPrefs.getStore().getString("city").contains("\"name\":\"Hubballi\""));
        assertEquals("subscription", AppPrefs.getStore().getString("business_model"));
    }

    @Test
    public void onlyAFixWithin200mInTheFirst20sIsLookedUp() {
        LoginActivity login = openLogin();
        // 350 m is coarser than 200 m, so this fix is ignored.
        AppHarness.fix(login, 15.3600, 75.1300, 350f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Twenty seconds have passed, so even this 50 m fix is too late and no lookup is made.
        AppHarness.fix(login, 15.3600, 75.1300, 50f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(harness.server.requests("/api/v2/cities").isEmpty());

        requestOtp(login, "9845022223");
        // With no lookup the stored Mysuru id, 3, is what the OTP request carries.
        assertEquals("3", harness.server.requests("/api/v1/users/generate_otp").get(0).fields.get("user.city_id"));
    }

    /** The value written into a Parcel (with a marker after it) and read back through its creator, as Android restores saved state. */
    static <T> T throughParcel(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // The marker is read back after the value; if createFromParcel read more or fewer bytes
        // than writeToParcel wrote, the marker would not match.
        parcel.writeString("next");
        // Rewinds so reading starts at the beginning of the value.
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        assertEquals("next", parcel.readString());
        // Returns the parcel to the pool; the value read back is independent of it.
        parcel.recycle();
        return back;
    }

    @Test
    public void theServersCitiesSurviveAParcel() throws Exception {
        // as the server sends them: no messages, no avatars
        CityListResponse list = throughParcel(ApiClient.getApi().getCities().execute().body(), CityListResponse.CREATOR);
        // The response as the server sends it has no messages, and that null must survive the
        // parcel.
        assertEquals("success", list.status);
        assertEquals(null, list.messages);
        assertEquals("Hubballi", list.data.get(1).name);
        // A delta of 0.0 asks for exactly the same double, so the coordinate must not be converted
        // to a narrower type on the way.
        assertEquals(15.3647, list.data.get(1).lat, 0.0);
        CityResponse mysuru = throughParcel(ApiClient.getApi().getCity(3).execute().body(), CityResponse.CREATOR);
        assertEquals("08212000002", mysuru.data.helpline2);
        // A null avatar URL must stay null rather than turn into an empty string.
        assertEquals(null, mysuru.data.avatarThumbUrl);
        assertEquals(76.6394, mysuru.data.lng, 0.0);
        assertTrue(mysuru.data.allowPause);
        // and a lookup that found no city
        String none = "{\"status\":\"failure\",\"messages\":\"No city near you\"}";
        // A failure response has no data object, and the parcel must give that back as null
        // without upsetting the rest of the read.
        assertEquals(null, throughParcel(new Gson().fromJson(none, CityResponse.class), CityResponse.CREATOR).data);
    }

    @Test
    public void withoutAStoreAppNayaRaipurOpensItsListingInTheBrowser() throws Exception {
        LoginActivity login = LoginTest.openLogin(0L);
        // a phone with a browser but no store app, where an intent nothing handles is refused
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // The browser claims only https VIEW intents, so the store app's own intent finds no
        // handler.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(login.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(login.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With activity checking on, a start that nothing handles throws instead of being
        // recorded, which sends the app to its browser fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        login.findViewById(R.id.cardNayaRaipur).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The only recorded start is the https listing page of the Naya Raipur app.
        assertEquals("https://play.google.com/store/apps/details?id=in.quavovel.zalbevex.nayaraipur", opened.getDataString());
    }
}

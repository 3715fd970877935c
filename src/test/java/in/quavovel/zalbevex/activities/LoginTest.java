/*
 * Holds the navigation helpers the other activity tests share, plus the OTP login tests
 * themselves. startApp resets the preference store, turns Bluetooth on and grants the splash's
 * permissions, then follows the start chain to the intro. openLogin skips the intro, optionally
 * storing a city first. logIn types the number, reads the OTP the stub server recorded, verifies
 * it, and follows the start to the dashboard. The tests check the stored session, refusal of a
 * short number and a wrong OTP, the resend button after its timer, and the home-city check closing
 * on its timeout.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.ui.AuthFragment;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import prefs.AppPrefs;
import app.parking.PreferenceStore;

/** Log in by OTP from a fresh start (intro, login): phone number, the SMS's OTP, the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    /** Fresh start from the launcher (permissions granted, Bluetooth on): no stored user, so the intro. */
    static IntroActivity startApp() {
        // The store is a process-wide singleton; a new process (this test) starts with no stored user.
        PreferenceStore.instance = null;
        // Rebinding AppPrefs.store makes every later AppPrefs.getStore call use the new instance
        // rather than one left over from an earlier test.
        AppPrefs.store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // This unstarted splash instance only supplies the permission list, so the real splash
        // built next already finds every permission granted.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(splash.getRequiredPermissions());
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Three simulated seconds let the splash's scheduled work run and start the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppHarness.followStartedActivity();
        // Two starts are followed: the first leads to an intermediate activity, and the second is
        // the intro that is returned.
        return AppHarness.followStartedActivity();
    }

    /** Fresh start to the login screen, with a home city already stored (as the city list stores it), or 0 for none. */
    static LoginActivity openLogin(long cityId) {
        IntroActivity intro = startApp();
        // The city is stored before Skip so the login screen finds it on opening, and 0 leaves the
        // key unset.
        if (cityId != 0L) AppPrefs.getStore().putLong("user_city_id", cityId);
        intro.findViewById(R.id.fabSkip).performClick();
        LoginActivity login = AppHarness.followStartedActivity();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** Logs in with the given number through the app's screens (home city Mysuru); returns the dashboard it lands on. */
    static DashBoardActivity logIn(AppHarness harness, String mobile) {
        return logIn(harness, mobile, 3L);
    }

    /** The same, with the given home city stored. */
    static DashBoardActivity logIn(AppHarness harness, String mobile, long cityId) {
        LoginActivity login = openLogin(cityId);
        ((EditText) login.findViewById(R.id.etMobile)).setText("+91" + mobile);
        login.findViewById(R.id.btnLogin).performClick();
        // Requesting the OTP is asynchronous, so the test polls until AuthFragment has replaced
        // the container.
        AppHarness.idleUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AuthFragment);
        Fragment auth = login.getSupportFragmentManager().findFragmentById(R.id.container);
        EditText otp = auth.getView().findViewById(R.id.etOTP);
        otp.setText(harness.server.otpSentTo(mobile));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        auth.getView().findViewById(R.id.btnVerifyOTP).performClick();
        // Verification is asynchronous too, and the start of the next activity is the sign that it
        // has finished.
        AppHarness.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppHarness.followStartedActivity();
    }

    @Test
    public void otpLoginStoresTheSessionAndReturnsToTheDashboard() {
        DashBoardActivity dash = logIn(harness, "9876543210");

        assertTrue(AppPrefs.getStore().getBoolean("is_login", false));
        assertTrue(AppPrefs.getStore().getString("user_auth_token").length() > 0);
        assertEquals("9876543210", AppPrefs.getStore().getString("user_mobile"));
        assertTrue(dash.getSupportFragmentManager().findFragmentById(R.id.container) != null);
    }

    @Test
    public void badNumberAndBadOtpAreRefusedAndOtpResentAfterItsTimer() {
        LoginActivity login = openLogin(3L);
        EditText mobile = login.findViewById(R.id.etMobile);
        mobile.setText("98765");
        login.findViewById(R.id.btnLogin).performClick();
        // A five-digit number fails locally before any request is made, so the error is already
        // set after the click.
        assertEquals(login.getString(R.string.error_invalid_mobile), String.valueOf(mobile.getError()));

        mobile.setText("9876500006");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        login.findViewById(R.id.btnLogin).performClick();
        AppHarness.idleUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AuthFragment);
        View auth = login.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        EditText otp = auth.findViewById(R.id.etOTP);
        otp.setText("12345");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        auth.findViewById(R.id.btnVerifyOTP).performClick();
        // A five-digit OTP is likewise refused locally, with no server call.
        assertEquals(login.getString(R.string.error_invalid_otp), String.valueOf(otp.getError()));

        String real = harness.server.otpSentTo("9876500006");
        // Picks a six-digit code certain to differ from the real one: 111111 if the real OTP is
        // 000000, and 000000 otherwise.
        otp.setText(real.equals("000000") ? "111111" : "000000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        auth.findViewById(R.id.btnVerifyOTP).performClick();
        // Exactly one verify_otp request shows the earlier short code never reached the server,
        // while this well-formed wrong one did.
        AppHarness.idleUntil(() -> harness.server.requests("/api/v1/users/verify_otp").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The server rejects the wrong code, so the session flag stays false.
        assertFalse(AppPrefs.getStore().getBoolean("is_login", false));

        // Sixty-one simulated seconds outlast the resend timer, after which the resend button is
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.btnResend).getVisibility());
        auth.findViewById(R.id.btnResend).performClick();
        // Two generate_otp requests are expected: the first send and the resend.
        AppHarness.idleUntil(() -> harness.server.requests("/api/v1/users/generate_otp").size() == 2);
    }

    @Test
    public void theHomeCityCheckShowsUntilItsTimeout() {
        LoginActivity login = openLogin(3L);
        // With a city stored, the login screen shows the home-city check dialog as soon as it
        // opens.
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check.isShowing());
        assertEquals(login.getString(R.string.checking_for_home_city),
                ((TextView) check.findViewById(R.id.tvProgressText)).getText().toString());
        // Twenty simulated seconds are enough for the check's timeout to close the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(check.isShowing());
    }
}

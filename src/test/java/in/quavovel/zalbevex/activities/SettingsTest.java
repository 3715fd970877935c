/*
 * Opens Settings from the navigation drawer, taps each legal-page button and checks the page that
 * replaces Settings, then taps log out and confirms the dialog. The tap helper reopens Settings
 * from the drawer before every button, so each page is reached fresh rather than by going back. It
 * also asserts the container holds the Settings LegalFragment before tapping.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.ui.LegalFragment;
import com.google.android.material.navigation.NavigationView;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import prefs.AppPrefs;

/** Settings, from the drawer: each legal page is fetched from the server and shown, and log out asks first. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    /** Opens Settings from the drawer and taps one of its buttons; returns the screen then shown. */
    private static View tap(DashBoardActivity dash, int button) {
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment settings = dash.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(LegalFragment.class, settings.getClass());
        assertEquals("Settings", ((TextView) settings.getView().findViewById(R.id.tvTitle)).getText().toString());
        settings.getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The container is read again after the idle, so the view returned is the page the tap put
        // there, not Settings.
        return dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    @Test
    public void eachSettingsButtonOpensItsPageOrTheLogoutSheet() {
        DashBoardActivity dash = LoginTest.logIn(harness, "9876500021");
        int[] buttons = {R.id.btnPrivacyPolicy, R.id.btnRefundPolicy, R.id.btnTerms, R.id.btnAboutUs};
        // The titles line up with the buttons by index.
        String[] titles = {"Privacy policy", "Refund policy", "Terms of service", "About us"};
        for (int i = 0; i < buttons.length; i++) {
            View page = tap(dash, buttons[i]);
            TextView content = page.findViewById(R.id.tvContent);
            // Page text arrives from the server later, so the test waits for non-empty content
            // before it checks the title.
            AppHarness.idleUntil(() -> content.length() > 0);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        }

        tap(dash, R.id.btnLogout);
        // btnSubmitCustom confirms the logout sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmitCustom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default here is true, so reading false shows logout wrote is_login.
        assertFalse(AppPrefs.getStore().getBoolean("is_login", true));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}

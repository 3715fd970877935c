/*
 * Logs in, taps the drawer's logout button and confirms on the sheet. It then expects is_login
 * stored false, the stored user emptied, the dashboard finishing and LoginActivity started.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import prefs.AppPrefs;

/** Log out from the drawer footer: the confirmation sheet's Yes clears the session and opens the login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void drawerLogoutClearsTheSession() {
        DashBoardActivity dash = LoginTest.logIn(harness, "9876500002");
        dash.findViewById(R.id.btnLogout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation sheet is the latest dialog, and btnSubmitCustom is the button that
        // confirms it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btnSubmitCustom).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The default of true means this passes only if is_login was actually written false, not
        // merely removed.
        assertFalse(AppPrefs.getStore().getBoolean("is_login", true));
        assertEquals("", AppPrefs.getStore().getString("user"));
        assertTrue(dash.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Logs in with city 5 stored and opens the profile from the drawer. It picks Kannada, confirms the
 * alert, and follows the restart to a new dashboard. The stored language code "kn" is what the
 * rebuilt dashboard picks up for its drawer titles.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.navigation.NavigationView;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import prefs.AppPrefs;

/** Language: for a Hubballi (city 5) user the profile offers Kannada; choosing it restarts the app in Kannada. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void kannadaFromTheProfileRestartsInKannada() {
        DashBoardActivity dash = LoginTest.logIn(harness, "9876500004", 5L);
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // With city 5 stored, the profile shows the language row.
        assertEquals(View.VISIBLE, dash.findViewById(R.id.trLanguage).getVisibility());

        dash.findViewById(R.id.rbKannada).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("kn", AppPrefs.getStore().getAppLanguage());

        // The restart first starts an intermediate activity. Three simulated seconds let that
        // activity go on to start the dashboard, which is followed next.
        AppHarness.followStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        DashBoardActivity again = AppHarness.followStartedActivity();
        // A Kannada title on the rides item shows the new dashboard was built with the stored
        // language.
        assertEquals("ನಿಮ್ಮ ಸವಾರಿಗಳು", ((NavigationView) again.findViewById(R.id.navView)).getMenu()
                .findItem(R.id.nav_rides).getTitle().toString());
    }
}

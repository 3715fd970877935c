/*
 * Exercises "call us" on the issue screens. callUsAt logs in, opens the issue screen, then sets
 * the default time zone so that the current local hour equals the one asked for before tapping.
 * Within hours a helpline dialog appears and its negative button starts a dial intent; at 23 only
 * a toast with the hours appears. With the stored city removed, no activity starts at all.
 * tearDown puts the original default zone back because the setting is process-wide.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import app.ui.AppIssueFragment;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import java.time.ZonedDateTime;
import java.time.ZoneOffset;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPrefs;

/** Home "call us" → app issue → call: the city's helplines, only within its operating hours (Mysuru 6–22). */
@RunWith(RobolectricTestRunner.class)
public class SupportCallTest {
    @Rule
    public final AppHarness harness = new AppHarness();
    /**
     * Captured when the test instance is built, before any test changes the default, so tearDown
     * can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Logs in, opens the app-issue screen from the home screen's help menu, and taps "call us" at the given local hour. */
    private DashBoardActivity callUsAt(int localHour) {
        DashBoardActivity dash = LoginTest.logIn(harness, "9845012345");
        ReportIssueTest.openIssue(dash, 0);
        AppIssueFragment issue = (AppIssueFragment) dash.getSupportFragmentManager().findFragmentById(R.id.container);
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // The offset is the difference in hours times 3,600,000 ms; for example, at 09 UTC and a
        // local hour of 12 it is 3 × 3,600,000 = 10,800,000, so the app's local clock reads 12.
        TimeZone.setDefault(new SimpleTimeZone((localHour - utcHour) * 3_600_000, "city"));
        issue.getView().findViewById(R.id.btnCallUs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dash;
    }

    @Test
    public void withinHoursTheChosenHelplineOpensTheDialer() {
        callUsAt(12);
        Dialog numbers = ShadowDialog.getLatestDialog();
        // Clears activities started earlier, so the next started activity can only come from the
        // button.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The negative button is the helpline whose number the dial intent is checked against
        // below.
        numbers.findViewById(R.id.btnNegativeButton).performClick();

        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:08212000002", dial.getDataString());
    }

    @Test
    public void outsideHoursOnlyTheHoursAreShown() {
        callUsAt(23);
        // 23 lies outside 6 to 22, so only the hours are shown, as a toast.
        assertEquals("Support is available from 6:00 to 22:00", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoCityStoredCallUsDialsNothing() {
        callWithNoCityStored(0); // the app issue screen
    }

    @Test
    public void withNoCityStoredTheRideIssueCallDialsNothing() {
        callWithNoCityStored(1);
    }

    private void callWithNoCityStored(int entry) {
        DashBoardActivity dash = LoginTest.logIn(harness, "9845012345");
        ReportIssueTest.openIssue(dash, entry);
        // the city lookup after sign-in did not get through, so no city is stored
        AppPrefs.getStore().preferences.edit().remove("city").commit();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        dash.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.btnCallUs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No started activity means no dial intent was sent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

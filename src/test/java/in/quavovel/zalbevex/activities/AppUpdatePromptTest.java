/*
 * Logs a rider in, finds the AppUpdateService intent among the services the dashboard started, and
 * runs that service by hand, since Robolectric does not execute started services. It then waits
 * for the dialog titled with the update alert and checks the single version request sent to the
 * stub server.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.services.AppUpdateService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The dashboard starts the version check; a newer version on the server brings up the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdatePromptTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void aNewerServerVersionShowsTheUpdatePrompt() {
        DashBoardActivity dash = LoginTest.logIn(harness, "9876500011");
        Intent check = null;
        // Drains every started service, keeping the last intent aimed at AppUpdateService.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(AppUpdateService.class.getName())) check = i;
        }
        Intent started = check;
        // onHandleIntent runs on the test thread with the very intent the dashboard sent.
        Robolectric.buildIntentService(AppUpdateService.class, started).create().get().onHandleIntent(started);
        // Any dialog may be the latest, so its title is checked as well as that it is showing.
        AppHarness.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tvDialogTitle) != null
                    && dash.getString(R.string.app_update_alert).equals(((TextView) d.findViewById(R.id.tvDialogTitle)).getText().toString());
        });

        assertEquals(1, harness.server.requests("/api/v2/app_versions").size());
        // The version sent in the check is 3.1.1.
        assertEquals("3.1.1", harness.server.requests("/api/v2/app_versions").get(0).fields.get("version_number"));
    }
}

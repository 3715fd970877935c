/*
 * Feeds a push message, built from a Bundle with a title and a message, straight into
 * AppMessageService. It checks that the dashboard left open by the login shows both in its dialog.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;
import com.google.firebase.messaging.RemoteMessage;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.services.AppMessageService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A titled push message reaches the open dashboard, which shows it in its alert. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void aPushMessageShowsOnTheDashboard() {
        LoginTest.logIn(harness, "9876500014");
        Bundle data = new Bundle();
        data.putString("title", "Weekend offer");
        data.putString("message", "Rides are free on Sunday");
        // The service is only created, not started, and onMessageReceived is called directly with
        // a RemoteMessage that wraps the bundle.
        Robolectric.buildService(AppMessageService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // The dialog is shown through the main looper, so the looper must be idled before the
        // latest dialog is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Weekend offer", ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString());
        assertEquals("Rides are free on Sunday", ((TextView) dialog.findViewById(R.id.tvDialogMessage)).getText().toString());
    }
}

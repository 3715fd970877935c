/*
 * Checks the dashboard's double-back exit on a Robolectric main looper whose clock moves only when
 * the test idles it. A lone back press, or two presses too far apart, leave the dashboard running.
 * Two quick presses finish it and leave the default Bluetooth adapter off.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import in.quavovel.zalbevex.AppHarness;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Exit: back on the dashboard twice within 3 s closes the app and turns Bluetooth off. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        DashBoardActivity dash = LoginTest.logIn(harness, "9876500003");

        dash.onBackPressed();
        // Four simulated seconds let the first press's three-second window lapse, so the press
        // after it starts a new pair instead of closing the app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        dash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dash.isFinishing());

        // No time passes between this press and the one before it, so the pair falls inside the
        // window.
        dash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dash.isFinishing());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }
}

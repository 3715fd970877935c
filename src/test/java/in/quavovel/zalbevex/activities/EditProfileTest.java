/*
 * Logs in, opens the profile from the drawer, and uses editProfile to type a name and a height,
 * pick a birth date in the date picker dialog, and submit. The tests then count PATCH requests to
 * the users endpoint: one whose fields hold the typed values, after which the screen shows them,
 * or none at all when the name has no letter.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.google.android.material.navigation.NavigationView;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Profile → edit: the typed details and the picked birth date reach the server and come back on screen; a name without a letter is refused. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    private View editProfile(String name) {
        DashBoardActivity dash = LoginTest.logIn(harness, "9845033333");
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View profile = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Waits for the first request to the users endpoint, the profile load, so that editing
        // starts on a loaded form.
        AppHarness.idleUntil(() -> !harness.server.requests("/api/v1/users/").isEmpty());
        profile.findViewById(R.id.ivEdit).performClick();
        ((EditText) profile.findViewById(R.id.etName)).setText(name);
        ((EditText) profile.findViewById(R.id.etHeight)).setText("162");
        // The birth date through the profile's date picker.
        profile.findViewById(R.id.etDOB).performClick();
        // Lets the date picker fragment be shown so its dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        // The picker was added under the tag "tag".
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) dash.getSupportFragmentManager().findFragmentByTag("tag")).getDialog();
        // Months count from 0, so 4 is May and the date picked is 17 May 1990.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the picker's callback, which fills the date field, before submitting.
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.ivSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return profile;
    }

    /**
     * Only PATCH requests are counted, since profile loads hit the same endpoint.
     */
    private int updates() {
        int n = 0;
        for (stubserver.StubServer.Request r : harness.server.requests("/api/v1/users/")) if (r.method.equals("PATCH")) n++;
        return n;
    }

    @Test
    public void editedDetailsAreSentAndShown() {
        View profile = editProfile("Asha Rao");
        AppHarness.idleUntil(() -> updates() == 1);
        stubserver.StubServer.Request sent = null;
        for (stubserver.StubServer.Request r : harness.server.requests("/api/v1/users/")) if (r.method.equals("PATCH")) sent = r;
        assertEquals("Asha Rao", sent.fields.get("user[profile_attributes][name]"));
        assertEquals("162", sent.fields.get("user[profile_attributes][height_in_cm]"));
        // The picked date is sent as yyyyMMdd, "19900517", and shown as dd-MM-yyyy, "17-05-1990".
        assertEquals("19900517", sent.fields.get("user[profile_attributes][dob]"));
        TextView shown = profile.findViewById(R.id.tvName);
        AppHarness.idleUntil(() -> shown.getText().toString().equals("Asha Rao"));
        assertEquals("17-05-1990", ((EditText) profile.findViewById(R.id.etDOB)).getText().toString());
    }

    @Test
    public void aNameWithoutALetterIsRefused() {
        // "1234" has no letter, so submitting stops at the toast and sends nothing.
        editProfile("1234");
        assertEquals("Please enter a valid name", ShadowToast.getTextOfLatestToast());
        assertEquals(0, updates());
    }
}

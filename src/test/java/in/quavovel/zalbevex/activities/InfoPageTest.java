/*
 * Drives info pages against the harness's stub server. The login screen's terms link puts a page
 * fragment into the container, and that fragment fills its title and body from the server's reply.
 * A second test sends PageResponse objects through a Parcel and checks that absent fields stay
 * null. A third points the base URL at a socket that never answers and recreates the activity
 * while the request hangs. The loading dialog must be gone once the request fails.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import java.net.ServerSocket;
import java.time.Duration;
import app.pages.PageResponse;
import com.google.gson.Gson;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import prefs.AppPrefs;

/** An info page (here the terms, from the login screen) is fetched from the server by its slug and shown. */
@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void theLoginScreensTermsLinkShowsTheServersPage() {
        LoginActivity login = LoginTest.openLogin(3L);
        // Three simulated seconds let work the login screen has scheduled run before the link is
        // tapped, because openLogin only idles without moving the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        login.findViewById(R.id.tvTermsAndConditions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = login.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        TextView content = page.findViewById(R.id.tvContent);
        // The page body arrives from an asynchronous request, so the test polls until the text
        // view has content instead of checking after a single idle.
        AppHarness.idleUntil(() -> content.length() > 0);

        assertEquals("Terms of service", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        // The body is compared after trim(), so only its text has to match, not surrounding
        // whitespace from rendering.
        assertEquals("Return the cycle to a station and lock it.", content.getText().toString().trim());
    }

    @Test
    public void pageRepliesSurviveAParcel() {
        // a page that has no title yet, and a slug the city has no page for
        Gson gson = new Gson();
        // The JSON has no title key, so Gson leaves title null. The round trip must keep it null
        // rather than turning it into empty text.
        PageResponse untitled = gson.fromJson("{\"data\":{\"id\":44,\"slug\":\"tarms_of_services\",\"content\":\"<p>Lock it.</p>\"}}", PageResponse.class);
        PageResponse back = CityTest.throughParcel(untitled, PageResponse.CREATOR);
        assertEquals("<p>Lock it.</p>", back.data.content);
        assertEquals(null, back.data.title);
        // A reply whose data is JSON null must still have a null data field after the parcel, not
        // an empty page object.
        assertEquals(null, CityTest.throughParcel(gson.fromJson("{\"data\":null}", PageResponse.class), PageResponse.CREATOR).data);
    }

    @Test
    public void aPageThatFailsAfterTheScreenTurnedLeavesNoDialogBehind() throws Exception {
        IntroActivity intro = LoginTest.startApp();
        AppPrefs.getStore().putLong("user_city_id", 3L);
        intro.findViewById(R.id.fabSkip).performClick();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog loading;
        // the network holds the page request until after the phone is turned, then drops it
        try (ServerSocket stalled = new ServerSocket(0)) {
            // Pointing the base-URL property at the silent socket sends the page request there
            // instead of to the stub server.
            System.setProperty("zalbevex.base_url", "http://127.0.0.1:" + stalled.getLocalPort() + "/");
            controller.get().findViewById(R.id.tvTermsAndConditions).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog is captured before recreate(), so the final check is on the dialog shown
            // by the activity instance that gets torn down.
            loading = ShadowDialog.getLatestDialog();
            controller.recreate();
        }
        // A hundred rounds of idling plus 20 ms sleeps give about two real seconds for the failure
        // to be posted to the main looper and handled there.
        for (int i = 0; i < 100; i++) { // the dropped request's failure comes back off the main thread
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(loading.isShowing());
    }
}

package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.google.android.material.navigation.NavigationView;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPrefs;
import stubserver.StubServer;

/**
 * Drawer "Request a station": the description is sent as the station-request complaint. (The
 * point on the map is not picked here: the map is the real play-services one until its stand-in
 * exists, and it never reports ready.)
 */
@RunWith(RobolectricTestRunner.class)
public class RequestStationTest {
    private AppHarness harness;

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness();
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void theRequestReachesTheServerAsAStationComplaint() {
        DashBoardActivity dash = LoginTest.logIn(harness, "9845012345");
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_request_station, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View form = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ((EditText) form.findViewById(R.id.etDescribe)).setText("Near the university library gate");
        form.findViewById(R.id.btnSubmit).performClick();
        AppHarness.idleUntil(() -> "Request registered successfully".equals(ShadowToast.getTextOfLatestToast()));

        StubServer.Request sent = harness.server.requests("/api/v1/complaints").get(0);
        assertEquals("5", sent.fields.get("issue_category"));
        assertEquals("Near the university library gate", sent.fields.get("comments"));
        assertEquals(String.valueOf(AppPrefs.getStore().getUserId()), sent.fields.get("user_id"));
    }
}

/*
 * Opens the station-request screen from the drawer, feeds a location fix, and checks that the map
 * gains one draggable marker there. After the marker is dragged, its new position and the typed
 * description are sent as a complaint. The map is read from the SupportMapFragment's map field,
 * whose markers list and dragMarker call let the test act on the marker directly.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPrefs;
import stubserver.StubServer;

/**
 * Drawer "Request a station": a draggable marker at the location fix, dragged to the wanted point,
 * and the description are sent as the station-request complaint.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestStationTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void theDraggedPointReachesTheServerAsAStationComplaint() {
        DashBoardActivity dash = LoginTest.logIn(harness, "9845012345");
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_request_station, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View form = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        GoogleMap map = ((SupportMapFragment) dash.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentById(R.id.map)).map;
        // the fix as the phone's GPS reports it to the screen's (the activity's) location service
        AppHarness.fix(dash, 12.3052, 76.6552, 8f);
        // The marker is placed only once the fix is handled, so the test waits for it.
        AppHarness.idleUntil(() -> map.markers.size() == 1);
        Marker marker = map.markers.get(0);
        assertEquals(new LatLng(12.3052, 76.6552), marker.getPosition());
        assertTrue(marker.options.draggable);

        map.dragMarker(marker, new LatLng(12.3101, 76.6620));
        // The toast shows the dragged coordinates as doubles print them: 76.6620 becomes 76.662,
        // and the longitude sent below is the same text.
        assertEquals("Lat 12.3101 Long 76.662", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etDescribe)).setText("Near the university library gate");
        form.findViewById(R.id.btnSubmit).performClick();
        AppHarness.idleUntil(() -> "Request registered successfully".equals(ShadowToast.getTextOfLatestToast()));

        StubServer.Request sent = harness.server.requests("/api/v1/complaints").get(0);
        // A station request goes as a complaint with issue_category 5 and carries the stored
        // user's id.
        assertEquals("5", sent.fields.get("issue_category"));
        assertEquals("Near the university library gate", sent.fields.get("comments"));
        assertEquals("12.3101", sent.fields.get("latitude"));
        assertEquals("76.662", sent.fields.get("longitude"));
        assertEquals(String.valueOf(AppPrefs.getStore().getUserId()), sent.fields.get("user_id"));
    }
}

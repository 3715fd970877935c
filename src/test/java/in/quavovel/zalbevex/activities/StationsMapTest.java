/*
 * Checks the stations on the home map. After a rider logs in and the harness delivers a location
 * fix, the map fragment's GoogleMap holds one marker per nearby station. Each marker's icon is
 * compared pixel for pixel with a custom_marker view drawn with the expected count and circle. A
 * filter tap or the my-location button triggers a new parking_lots request, and tapAndReload
 * counts those requests to know the redraw is done. Native graphics mode gives real rendering, so
 * those bitmaps can be compared at all.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import app.account.UserResponse;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import app.stations.StationInfo;
import com.google.gson.Gson;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import prefs.AppPrefs;

/** Home map: the stations near the user's fix as count markers, the type filter, my location, a station's window and directions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StationsMapTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    /** The marker image the user sees: the count on the given circle. */
    private static Bitmap countIcon(Context context, long count, int circle) {
        // Inflated with no parent, measured unconstrained and laid out at its measured size, so
        // the bitmap is exactly as large as the marker view wants; sameAs needs both the size and
        // the pixels to match.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_marker, null);
        TextView text = view.findViewById(R.id.tvCount);
        text.setText(String.valueOf(count));
        text.setBackgroundResource(circle);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertIcons(Context context, GoogleMap map, int circle, long... counts) {
        // Markers are compared by position, so counts must be listed in the map's marker order,
        // the same order as the titles asserted in the test.
        assertEquals(counts.length, map.markers.size());
        for (int i = 0; i < counts.length; i++) {
            assertTrue(map.markers.get(i).getTitle() + " shows " + counts[i],
                    map.markers.get(i).options.icon.bitmap.sameAs(countIcon(context, counts[i], circle)));
        }
    }

    private static List<String> titlesOf(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.markers) titles.add(marker.getTitle());
        return titles;
    }

    /** Taps the home screen's button and waits for the map drawn from the stations reload it asks for. */
    private void tapAndReload(View button, GoogleMap map) {
        // Advances the main looper 3 s before taking the baseline count, so pending delayed work
        // has run and the wait below is met only by the request made after this tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int loads = harness.server.requests("/api/v1/parking_lots").size();
        button.performClick();
        // Waits for exactly one more parking_lots request and the three markers redrawn from it.
        AppHarness.idleUntil(() -> harness.server.requests("/api/v1/parking_lots").size() == loads + 1 && map.markers.size() == 3);
    }

    @Test
    public void stationsNearTheFixShowTheirCountsAndLeadToDirections() throws Exception {
        // An approved rider (an unapproved one gets the KYC prompt, which stops location updates).
        UserResponse account = harness.signedUpRider("9845011111");
        harness.server.user(account.user.userId).addProperty("is_active", true);
        DashBoardActivity dash = LoginTest.logIn(harness, "9845011111");
        View home = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        GoogleMap map = ((SupportMapFragment) dash.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentById(R.id.map)).map;

        // The first fix centres the camera on itself at zoom 15, and the stations near it are
        // loaded.
        AppHarness.fix(dash, 12.3040, 76.6540, 10f);
        AppHarness.idleUntil(() -> map.markers.size() == 3);
        assertEquals(List.of("Palace Gate", "Railway Station", "Old Bus Stand"), titlesOf(map));
        assertEquals(new LatLng(12.3040, 76.6540), map.cameraTarget);
        assertEquals(15f, map.zoom, 0f);
        // No type chosen: every available vehicle; electric: e-cycles; normal: cycles.
        assertIcons(dash, map, R.drawable.circle_orange, 2, 1, 0);
        tapAndReload(home.findViewById(R.id.rlElectric), map);
        assertIcons(dash, map, R.drawable.circle_green, 1, 0, 0);
        // Each of these taps, including the repeated electric one, must cause exactly one
        // parking_lots request, or the wait in tapAndReload is not met.
        tapAndReload(home.findViewById(R.id.rlElectric), map);
        tapAndReload(home.findViewById(R.id.rlNormal), map);
        assertIcons(dash, map, R.drawable.bg_circle, 1, 1, 0);

        // The user walks on (the next fix comes after the 15 s interval): the map stays until
        // "my location" brings it to the new fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        AppHarness.fix(dash, 12.3150, 76.6470, 10f);
        shadowOf(Looper.getMainLooper()).idle();
        // A new fix alone does not move the camera.
        assertEquals(new LatLng(12.3040, 76.6540), map.cameraTarget);
        tapAndReload(home.findViewById(R.id.currentLocation), map);
        assertEquals(new LatLng(12.3150, 76.6470), map.cameraTarget);
        // Index 4 is the request made by the my-location tap, after the first load and the three
        // filter taps, and its lat field carries the new fix written as "12.315".
        assertEquals("12.315", harness.server.requests("/api/v1/parking_lots").get(4).fields.get("lat"));

        // A station's window shows its local name (the Kannada one in Kannada; the names table is
        // filled by a parking-lot sync that this tree does not have, so the test writes the row).
        ContentValues row = new ContentValues();
        row.put("parking_lot_id", "1");
        row.put("name", "Palace Gate");
        row.put("name_kn", "ಅರಮನೆ ದ್ವಾರ");
        Ilc.database.db.insert(Ilc.database.tableName, null, row);
        // The language is set before the marker tap so that the window built on the tap shows the
        // name_kn column.
        AppPrefs.getStore().putString("app_language", "kn");
        Marker palace = map.markers.get(titlesOf(map).indexOf("Palace Gate"));
        map.tapMarker(palace);
        assertEquals("ಅರಮನೆ ದ್ವಾರ", ((TextView) map.infoWindow.findViewById(R.id.tvParkingLotName)).getText().toString());
        map.tapInfoWindow(palace);
        // The directions intent carries the station's own coordinates to six decimals and its name
        // in parentheses, not the user's fix.
        assertEquals("http://maps.google.com/maps?daddr=12.305200,76.655200 (Palace Gate)",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void aStationWithoutInfoSurvivesAParcel() {
        // The JSON has no info or address fields at all.
        StationInfo station = new Gson().fromJson("{\"key\":\"4\",\"name\":\"Bus Stand\",\"latitude\":12.3,\"longitude\":76.6,\"max_capacity\":6}", StationInfo.class);
        StationInfo back = CityTest.throughParcel(station, StationInfo.CREATOR);
        assertEquals("Bus Stand", back.name);
        assertEquals(null, back.info);
        assertEquals(null, back.address);
        // max_capacity reads back as a boxed Long, so a missing value would be null rather than 0.
        assertEquals(Long.valueOf(6), back.maxCapacity);
    }
}

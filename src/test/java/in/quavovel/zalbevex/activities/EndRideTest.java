/*
 * Resumes a ride that was started earlier and ends it from the home screen through the button and
 * its confirm dialog. endRide then polls with a wall-clock deadline until the ride summary
 * replaces the container, because closing the lock first tries BLE and then MQTT. One test checks
 * the end request, the lock's last command, the finished ride and the summary's figures and map.
 * The others make BLE fail so that the local MQTT broker closes the lock, or take the lock out of
 * reach so the ride is returned with a lock command and ends in a complaint. tearDown clears the
 * registered locks, the broker and its URI property, so no test sees another's state.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;
import app.ui.RideFragment;
import com.clj.fastble.LockStandIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import prefs.AppPrefs;
import stubserver.MqttLocks;
import stubserver.StubServer;

/** Home "end ride" on a resumed ride: end request, the lock closed (BLE, else MQTT, else a complaint), the ride returned, its summary. */
@RunWith(RobolectricTestRunner.class)
public class EndRideTest {
    @Rule
    public final AppHarness harness = new AppHarness();
    /**
     * Set only by tests that need the broker, so tearDown stops it only when it exists.
     */
    private MqttLocks mqtt;

    @After
    public void tearDown() throws Exception {
        LockStandIn.clear();
        if (mqtt != null) mqtt.stop();
        // The URI property is global to the JVM, so it is cleared for the tests that follow.
        System.clearProperty("zalbevex.mqtt_uri");
    }

    /** Opens the app on the rider's open ride and ends it (button, then "yes"); returns the summary screen. */
    private RideFragment endRide(String mobile) throws InterruptedException {
        DashBoardFragment home = RidingTest.openApp(harness, mobile);
        // Two commands to the first registered lock mean the resumed ride has finished talking to
        // the lock before the end button is pressed.
        AppHarness.idleUntil(() -> home.rideStarted && LockStandIn.locks().get(0).getCommands().size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.getView().findViewById(R.id.btnEndRide).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositiveButton).performClick();
        // the lock's answer is read 5 s after each command, twice before MQTT is tried
        long end = System.currentTimeMillis() + 40_000;
        while (!(home.requireActivity().getSupportFragmentManager().findFragmentById(R.id.container) instanceof RideFragment)) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle lets the summary fill its views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return (RideFragment) home.requireActivity().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(RideFragment summary, int id) {
        return ((TextView) summary.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void theRideEndsWithTheLockClosedAndItsSummaryShown() throws Exception {
        long rideId = RidingTest.rideStartedEarlier(harness, "9845022222", "CR000101");
        LockStandIn.Lock lock = RidingTest.lockFor(harness, rideId);

        RideFragment summary = endRide("9845022222");

        // The end request carries the rider's position, the same point as the start marker below.
        assertEquals("12.3052", harness.server.requests("/api/v1/rides/" + rideId + "/end_request").get(0).fields.get("lat"));
        // The last command sent over BLE ends in ",IF".
        assertTrue(lock.getCommands().get(lock.getCommands().size() - 1).endsWith(",IF"));
        JsonObject ride = harness.server.ride(rideId);
        assertEquals("finished", ride.get("status").getAsString());
        // Zero stored as the ride id means the app no longer holds an open ride.
        assertEquals(0L, AppPrefs.getStore().getLong("ride_id"));
        // the summary: the server's figures
        String fare = String.format(Locale.US, "%s %.2f", summary.getString(R.string.rupee_symbol), ride.get("fare").getAsDouble());
        assertEquals(fare, text(summary, R.id.tvRideCharge));
        assertEquals(fare, text(summary, R.id.tvTotalPaid));
        // The ride id text ends with a space.
        assertEquals("Ride ID: " + rideId + " ", text(summary, R.id.tvRideNo));
        assertEquals("Vehicle Number :KA09 CR 101 (Cycle)", text(summary, R.id.tvCycleNumber));
        // the map: start and end markers, the route from the ride's locally stored points
        GoogleMap map = ((MapView) summary.getView().findViewById(R.id.map)).map;
        assertEquals(2, map.markers.size());
        // The first marker is the start point, compared through LatLng's string form.
        assertEquals(new LatLng(12.3052, 76.6552).toString(), map.markers.get(0).getPosition().toString());
        List<String> stored = new ArrayList<>();
        // The points the app stored for this ride are what the drawn route must equal, in the same
        // order.
        try (Cursor c = Ilc.getLocationTable().database.rawQuery("SELECT latitude, longitude FROM ride_locations WHERE ride_id = ?", new String[]{String.valueOf(rideId)})) {
            while (c.moveToNext()) stored.add(new LatLng(c.getDouble(0), c.getDouble(1)).toString());
        }
        List<String> drawn = new ArrayList<>();
        for (LatLng p : map.polylines.get(0).getPoints()) drawn.add(p.toString());
        assertFalse(stored.isEmpty());
        assertEquals(stored, drawn);
    }

    @Test
    public void aLockThatRefusesBleIsClosedOverMqtt() throws Exception {
        mqtt = AppHarness.startMqttLocks("CR000102");
        // The broker's lock starts open, so the assert below shows the app closed it.
        mqtt.locked.put("CR000102", false);
        long rideId = RidingTest.rideStartedEarlier(harness, "9845033333", "CR000102");
        // A BLE lock that answers only another serial makes every BLE attempt fail, which leaves
        // MQTT to close the lock.
        LockStandIn.register("CR000102", "U99999"); // its BLE side obeys another serial only

        endRide("9845033333");

        assertTrue(mqtt.locked.get("CR000102"));
        assertEquals("finished", harness.server.ride(rideId).get("status").getAsString());
        // Falling back to MQTT is remembered as a stored flag.
        assertTrue(AppPrefs.getStore().getBoolean("is_mqtt_enabled", false));
    }

    @Test
    public void aLockOutOfReachEndsTheRideWithAComplaint() throws Exception {
        long rideId = RidingTest.rideStartedEarlier(harness, "9845044444", "CR000101");
        RidingTest.lockFor(harness, rideId);
        DashBoardFragment home = RidingTest.openApp(harness, "9845044444");
        AppHarness.idleUntil(() -> home.rideStarted && LockStandIn.locks().get(0).getCommands().size() == 2);
        // Removing the locks after the ride has resumed leaves the app with nothing to reach when
        // ending it.
        LockStandIn.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.getView().findViewById(R.id.btnEndRide).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositiveButton).performClick();
        String complain = home.getString(R.string.complaint_on_ride_end_message);
        // Each check advances the looper by one second, so the two 5 s scans run out and the
        // complaint prompt appears.
        AppHarness.idleUntil(() -> { // two scans of 5 s find no lock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage);
            return message != null && complain.equals(message.getText().toString());
        });
        // The return request asks the server to send the lock command, with "1".
        assertEquals("1", harness.server.requests("/api/v2/rides/" + rideId + "/return").get(0).fields.get("send_lock_command"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Accepting the prompt is what files the complaint.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositiveButton).performClick();
        AppHarness.idleUntil(() -> !harness.server.requests("/api/v1/complaints").isEmpty());

        StubServer.Request complaint = harness.server.requests("/api/v1/complaints").get(0);
        // The complaint goes in under category "4" with the ride's vehicle serial.
        assertEquals("4", complaint.fields.get("issue_category"));
        assertEquals("CR000101", complaint.fields.get("vehicle_serial_no"));
        // The comment starts with the ride id in braces, e.g. ride 42 gives "{42} ".
        assertTrue(complaint.fields.get("comments").startsWith("{" + rideId + "} "));
        // The flow still ends on the ride summary after the complaint.
        AppHarness.idleUntil(() -> home.requireActivity().getSupportFragmentManager().findFragmentById(R.id.container) instanceof RideFragment);
    }
}

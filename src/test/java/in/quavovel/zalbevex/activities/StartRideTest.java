/*
 * Drives a ride start from the home screen to an unlocked cycle under Robolectric. Each test logs
 * a rider in at home, registers a lock with LockStandIn under the cycle's serial and the rider's
 * stored user serial, scans a cycle number and confirms the tariff alert. It then idles the main
 * looper until the stored ride_id or an expected alert appears. The helpers read the topmost
 * titled dialog as one "title: message" string, so assertions can build the expected text from
 * string resources. setUp and tearDown reset the registered locks, the MQTT lock server and its
 * system property, so no lock or server state carries into the next test.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.clj.fastble.LockStandIn;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import in.quavovel.zalbevex.services.AppMessageService;
import in.quavovel.zalbevex.services.UserDetailsService;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import app.models.vehicle.Alert;
import app.models.vehicle.Power;
import app.models.vehicle.VehicleStatus;
import app.models.vehicle.Vehicle;
import com.google.gson.Gson;
import ride.models.RideStartResponse;
import zalbevex.ApiClient;
import zalbevex.ApiResponse;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import prefs.AppPrefs;
import stubserver.MqttLocks;

/** Scanned cycle → ride request → tariff → battery check → unlock (BLE, or MQTT when BLE fails) → the ride issued. */
@RunWith(RobolectricTestRunner.class)
public class StartRideTest {
    @Rule
    public final AppHarness harness = new AppHarness();
    /**
     * Only the MQTT fallback test assigns this; the others leave it null, which is why tearDown
     * checks before stopping.
     */
    private MqttLocks mqtt;

    @Before
    public void setUp() throws Exception {
        // Several tests register the same serial ILC201700042, so locks from an earlier test are
        // cleared before this one registers its own.
        LockStandIn.clear();
    }

    @After
    public void tearDown() throws Exception {
        LockStandIn.clear();
        if (mqtt != null) mqtt.stop();
        // Cleared whether or not this test started MQTT, because a system property outlives the
        // test that set it.
        System.clearProperty("zalbevex.mqtt_uri");
    }

    /** Scans the cycle by its number and hands the scanner's answer to the dashboard. */
    private static void scan(DashBoardFragment home, String serial) {
        // The four steps must run in this order: tapStart returns the scanner intent the dashboard
        // started for a result, openScanner builds that activity, enter types the number, and
        // returnResult delivers the scanner's answer through the same request.
        ShadowActivity.IntentForResult started = ScanTest.tapStart(home);
        QRScanActivity scanner = ScanTest.openScanner(started);
        ScanTest.enter(scanner, serial);
        ScanTest.returnResult(home, started, scanner);
    }

    /** The alert showing last (the app's titled dialogs, not its loader), or null. */
    private static Dialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back so the latest one still showing wins; dialogs with no
        // tvDialogTitle view, such as the loader, are passed over, and null comes back if none
        // match.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.tvDialogTitle) != null) return shown.get(i);
        }
        return null;
    }

    /** The title and message of that alert. */
    private static String alertText() {
        Dialog alert = alert();
        // With no alert this yields the empty string rather than throwing, so startsWith
        // conditions inside idleUntil keep waiting; a title T and message M give "T: M", the form
        // the assertions build with getString.
        return alert == null ? "" : ((TextView) alert.findViewById(R.id.tvDialogTitle)).getText() + ": "
                + ((TextView) alert.findViewById(R.id.tvDialogMessage)).getText();
    }

    private static void confirmTariff(DashBoardFragment home) {
        // The tariff alert only appears once the scan's result has been handled on the looper, so
        // the test waits for its title before clicking; clicking earlier would dereference a null
        // alert.
        AppHarness.idleUntil(() -> alertText().startsWith(home.getString(R.string.tariff_title)));
        alert().findViewById(R.id.btnPositiveButton).performClick();
    }

    private static String userSerial() {
        // Locks are registered under this stored value, and every command a lock receives is
        // prefixed with it, as the MQTT test's expected command list shows.
        return AppPrefs.getStore().getString("user_serial_no");
    }

    @Test
    public void aBleUnlockIssuesTheRide() throws Exception {
        // The boolean is the account's active flag and the number its balance, as the
        // inactive-account tests passing false and 0 show.
        DashBoardFragment home = ScanTest.riderAtHome(harness, "9845030001", true, 100);
        ScanTest.fix(home);
        // Scanning "42" must resolve to this serial; the ride's vehicle serial is asserted against
        // it below.
        LockStandIn.Lock lock = LockStandIn.register("ILC201700042", userSerial());

        scan(home, "42");
        confirmTariff(home);
        // ride_id stays 0 until a ride is issued, so a non-zero value means the whole chain from
        // tariff through unlock to issue has finished.
        AppHarness.idleUntil(() -> AppPrefs.getStore().getLong("ride_id") != 0L);

        long rideId = AppPrefs.getStore().getLong("ride_id");
        // Reads the ride from the harness server's record, so the status checks what was actually
        // issued rather than what the app stored.
        JsonObject ride = harness.server.ride(rideId);
        assertEquals("started", ride.get("status").getAsString());
        assertEquals("ILC201700042", ride.getAsJsonObject("vehicle").get("serial").getAsString());
        assertTrue(lock.isOpen());
        // After a start, both device_name and mac_id hold the lock's serial.
        assertEquals("ILC201700042", AppPrefs.getStore().getString("device_name"));
        assertEquals("ILC201700042", AppPrefs.getStore().getString("mac_id"));
        // The end-ride button replaces the start button, which is hidden as INVISIBLE rather than
        // GONE.
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.btnEndRide).getVisibility());
        assertEquals(View.INVISIBLE, home.getView().findViewById(R.id.btnStartRide).getVisibility());
    }

    @Test
    public void aLowBatteryIsRefusedBeforeTheUnlock() throws Exception {
        DashBoardFragment home = ScanTest.riderAtHome(harness, "9845030002", true, 100);
        ScanTest.fix(home);
        // The battery reply set here is one the app must judge too low to ride.
        LockStandIn.Lock lock = LockStandIn.register("ILC201700042", userSerial()).setBattery("3.7,3.7,52");

        scan(home, "42");
        confirmTariff(home);
        AppHarness.idleUntil(() -> alertText().startsWith(home.getString(R.string.ride_start_alert)));

        assertEquals(home.getString(R.string.ride_start_alert) + ": " + home.getString(R.string.low_battery_message), alertText());
        assertFalse(lock.isOpen());
        // No issue request on the server shows that the refusal comes before the ride is issued,
        // and the lock stays closed.
        assertEquals(0, harness.server.requests("/api/v2/rides/issue").size());
    }

    @Test
    public void aStuckBleLatchIsOpenedOverMqtt() throws Exception {
        // The MQTT lock server is started for ILC201700043 before the rider logs in.
        mqtt = AppHarness.startMqttLocks("ILC201700043");
        DashBoardFragment home = ScanTest.riderAtHome(harness, "9845030003", true, 100);
        ScanTest.fix(home);
        // An empty unlock reply makes every BLE unlock attempt fail, which forces the MQTT path.
        LockStandIn.Lock lock = LockStandIn.register("ILC201700043", userSerial()).setUnlockReply("");

        scan(home, "43");
        AppHarness.idleUntil(() -> alertText().startsWith(home.getString(R.string.tariff_title)));
        // Cycle 43's tariff alert carries its registration plate.
        assertTrue(alertText().contains("KA09 CR 143"));
        confirmTariff(home);
        // BLE is tried twice (5 s each before the reply is read), then MQTT
        AppHarness.idleUntil(() -> lock.getCommands().size() == 3);
        AppHarness.idleUntil(() -> AppPrefs.getStore().getLong("ride_id") != 0L);

        // The MQTT server's locked map holds false for this serial once the app has opened the
        // lock through it.
        assertFalse(mqtt.locked.get("ILC201700043"));
        // The false default only applies if the flag was never written; after the fallback it must
        // be stored as true.
        assertTrue(AppPrefs.getStore().getBoolean("is_mqtt_enabled", false));
        assertEquals(List.of(userSerial() + ",BS", userSerial() + ",IN", userSerial() + ",IN"), lock.getCommands());
        assertEquals("started", harness.server.ride(AppPrefs.getStore().getLong("ride_id")).get("status").getAsString());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.btnEndRide).getVisibility());
    }

    @Test
    public void aBatteryReadThatFailsEndsTheCheckWithAnError() throws Exception {
        DashBoardFragment home = ScanTest.riderAtHome(harness, "9845030006", true, 100);
        ScanTest.fix(home);
        LockStandIn.Lock lock = LockStandIn.register("ILC201700042", userSerial());

        scan(home, "42");
        confirmTariff(home);
        // the link drops right after the battery command is written, before its answer is read
        while (lock.getCommands().isEmpty()) {
            // Steps the main looper one task at a time instead of idling it, so the loop stops as
            // soon as the battery command is written and the link can be dropped before its answer
            // is handled; while the looper is idle it sleeps 20 ms so background work can post
            // more tasks.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        lock.dropConnection();
        AppHarness.idleUntil(() -> alertText().startsWith(home.getString(R.string.connect_fail)));

        assertEquals(home.getString(R.string.connect_fail) + ": " + home.getString(R.string.ble_connection_error_try_again), alertText());
        // The loader must be dismissed together with the error alert.
        assertFalse(ScanTest.loaderShown((DashBoardActivity) home.requireActivity()));
        // Only the battery command was sent, so no unlock was attempted after the failed read.
        assertEquals(List.of(userSerial() + ",BS"), lock.getCommands());
        assertFalse(lock.isOpen());
    }

    @Test
    public void anInactiveAccountWithEnoughBalanceIsToldSo() throws Exception {
        DashBoardFragment home = ScanTest.riderAtHome(harness, "9845030005", false, 100);
        ScanTest.fix(home);
        // tapStart returns null when no scanner was started, so an inactive account is stopped
        // before scanning begins.
        assertEquals(null, ScanTest.tapStart(home));
        assertEquals(home.getString(R.string.alert) + ": " + home.getString(R.string.your_account_is_inactive), alertText());
    }

    @Test
    public void anAccountActivatedWhileTheAppWasAwayCanStartOnItsReturn() throws Exception {
        DashBoardFragment home = ScanTest.riderAtHome(harness, "9845030007", false, 100);
        ScanTest.fix(home);
        // the rider puts the app in the background and comes back; the operator activates the account
        DashBoardActivity dash = (DashBoardActivity) home.requireActivity();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The whole pause, stop, restart, start, resume sequence runs in lifecycle order on the
        // same activity instance, as it would on a real return to the app.
        system.callActivityOnPause(dash);
        system.callActivityOnStop(dash);
        system.callActivityOnRestart(dash);
        system.callActivityOnStart(dash);
        system.callActivityOnResume(dash);
        // The server-side user is changed only after the return; fetchUserDetails and syncUser
        // then pull it, and the test waits for the stored user_active flag.
        harness.server.user(AppPrefs.getStore().getUserId()).addProperty("is_active", true);
        UserDetailsService.fetchUserDetails(home.requireActivity());
        ScanTest.syncUser();

        AppHarness.idleUntil(() -> AppPrefs.getStore().getBoolean("user_active", false));
        // A non-null intent means the scanner was opened, so the start is now allowed.
        assertTrue(ScanTest.tapStart(home) != null);
    }

    @Test
    public void anInactiveAccountAndALowBalanceCannotStart() throws Exception {
        DashBoardFragment home = ScanTest.riderAtHome(harness, "9845030004", false, 0);
        ScanTest.fix(home);
        assertEquals(null, ScanTest.tapStart(home));
        // With a balance of 0 the recharge alert is shown, not the inactive-account one.
        assertTrue(alertText().startsWith(home.getString(R.string.recharge_alert)));

        // the operator activates the account and says so by push; the balance stays below the city's minimum
        harness.server.user(AppPrefs.getStore().getUserId()).addProperty("is_active", true);
        // The push carries only a status of "user_active" and is handed straight to
        // onMessageReceived on a service Robolectric builds.
        Bundle push = new Bundle();
        push.putString("status", "user_active");
        Robolectric.buildService(AppMessageService.class).create().get().onMessageReceived(new RemoteMessage(push));
        // Scanning is now possible, but the start must still be refused on the minimum balance
        // before any issue request is made.
        scan(home, "42");
        AppHarness.idleUntil(() -> alertText().startsWith(home.getString(R.string.ride_start_alert)));

        assertEquals(home.getString(R.string.ride_start_alert) + ": Your wallet balance is below the minimum of 50.0", alertText());
        assertEquals(0, harness.server.requests("/api/v2/rides/issue").size());
    }

    @Test
    public void theServersCycleAndStartRepliesSurviveAParcel() throws Exception {
        // the cycle as the server sends it (no zone, plate, position or commands), with a lock reporting only part of its state
        Gson gson = new Gson();
        // Fetches the vehicle through the app's API client from the harness server, then adds
        // status, alert and power objects parsed from JSON that fill only one field each.
        Vehicle cycle = ApiClient.getApi().getVehicle("ILC201700042").execute().body().data;
        cycle.status = gson.fromJson("{\"ride_state\":\"idle\"}", VehicleStatus.class);
        cycle.alert = gson.fromJson("{\"fall_left\":\"0\"}", Alert.class);
        cycle.power = gson.fromJson("{\"battery1_volt\":4.1}", Power.class);
        // Absent fields such as zoneId must come back null from the Parcel, and set ones
        // unchanged.
        Vehicle back = CityTest.throughParcel(cycle, Vehicle.CREATOR);
        assertEquals("KA09 CR 142", back.registrationNo);
        assertEquals(null, back.zoneId);
        assertEquals("idle", back.status.rideState);
        assertEquals("0", back.alert.fallLeft);
        assertEquals(4.1, back.power.battery1Volt, 0.0);
        // a refused start: no ride or vehicle id; and the error body the home screen reads
        String refused = "{\"mac_address\":\"\",\"status\":\"failure\",\"message\":\"This cycle is not available\"}";
        // A refused start has no ride id, and it must read back as null, not as a default 0.
        assertEquals(null, CityTest.throughParcel(gson.fromJson(refused, RideStartResponse.class), RideStartResponse.CREATOR).rideId);
        assertEquals("This cycle is not available", CityTest.throughParcel(gson.fromJson(refused, ApiResponse.class), ApiResponse.CREATOR).message);
        String coded = "{\"status\":422,\"message\":\"This cycle is not available\"}";
        // This app.response.ApiResponse is a different class from the zalbevex one; a numeric
        // status of 422 leaves its code field null, and the round trip keeps it null.
        assertEquals(null, CityTest.throughParcel(gson.fromJson(coded, app.response.ApiResponse.class), app.response.ApiResponse.CREATOR).code);
    }
}

/*
 * Sets up a ride that is already open on the server, registers a LockStandIn lock that answers
 * only that rider's serial, then logs in. It checks how the home screen resumes the ride: the
 * stored ride prefs, the button state, the periodic lock commands, pause and resume through the
 * dialog, the route upload, and polling stopping once the home screen is destroyed. The static
 * helpers are shared and must run in order: start a ride, register its lock, then open the app.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import app.account.UserResponse;
import com.clj.fastble.LockStandIn;
import com.google.gson.JsonObject;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import java.time.Duration;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPrefs;
import stubserver.StubServer;
import zalbevex.ApiClient;

/** A ride the server has open for the rider: the app resumes it on opening, polls the lock, pauses and resumes, reports the route. */
@RunWith(RobolectricTestRunner.class)
public class RidingTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @After
    public void tearDown() {
        // LockStandIn keeps its locks in static state, so a lock left over from one test would
        // answer the next test's commands.
        LockStandIn.clear();
    }

    /** An approved rider who started a ride on this cycle earlier (the start flow's issue request); returns the ride id. */
    static long rideStartedEarlier(AppHarness harness, String mobile, String serial) throws Exception {
        UserResponse account = harness.signedUpRider(mobile);
        harness.server.user(account.user.userId).addProperty("is_active", true);
        // Goes through the app's own API client to the stub server, so the ride exists on the
        // server before the app opens. If the issue call fails, body() is null and this line
        // throws.
        return ApiClient.getApi().issueRide(String.valueOf(account.user.userId), serial, "12.3052", "76.6552", "8.0")
                .execute().body().data.id;
    }

    /** The ride's cycle lock in range, obeying only its rider's serial. */
    static LockStandIn.Lock lockFor(AppHarness harness, long rideId) {
        JsonObject ride = harness.server.ride(rideId);
        // The lock obeys the ride owner's u_serial, so any command carrying another serial gets no
        // answer.
        String rider = harness.server.user(ride.get("user_id").getAsLong()).get("u_serial").getAsString();
        // The lock is keyed by the vehicle MAC taken from the ride record.
        return LockStandIn.register(ride.getAsJsonObject("vehicle").get("mac").getAsString(), rider);
    }

    /** The rider opens the app from the launcher and logs in, at the station; returns the home screen. */
    static DashBoardFragment openApp(AppHarness harness, String mobile) {
        DashBoardActivity dash = LoginTest.logIn(harness, mobile);
        // The fix is at the same coordinates the ride was issued at in rideStartedEarlier.
        AppHarness.fix(dash, 12.3052, 76.6552, 8f);
        return (DashBoardFragment) dash.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String serial(AppHarness harness, long rideId) {
        return harness.server.user(harness.server.ride(rideId).get("user_id").getAsLong()).get("u_serial").getAsString();
    }

    @Test
    public void anOpenRideIsResumedOnOpeningAndItsLockPolledEvery30s() throws Exception {
        long rideId = rideStartedEarlier(harness, "9845011111", "CR000101");
        LockStandIn.Lock lock = lockFor(harness, rideId);
        DashBoardFragment home = openApp(harness, "9845011111");
        // Resuming sends two lock commands on its own. Waiting for exactly two keeps the asserts
        // below from seeing a half-sent sequence.
        AppHarness.idleUntil(() -> lock.getCommands().size() == 2);

        assertEquals(rideId, AppPrefs.getStore().getLong("ride_id"));
        // Both keys hold the cycle serial passed to issueRide, not the lock's MAC.
        assertEquals("CR000101", AppPrefs.getStore().getString("mac_id"));
        assertEquals("CR000101", AppPrefs.getStore().getString("device_name"));
        // The default here is true, so reading false shows the app wrote the key.
        assertFalse(AppPrefs.getStore().getBoolean("is_mqtt_enabled", true));
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.btnEndRide).getVisibility());
        assertEquals(View.INVISIBLE, home.getView().findViewById(R.id.btnStartRide).getVisibility());
        String rider = serial(harness, rideId);
        // Each command is the rider's serial, a comma, then a code; the resume sends BS and then
        // VS.
        assertEquals(java.util.Arrays.asList(rider + ",BS", rider + ",VS"), lock.getCommands());

        // Thirty seconds of looper time fires the next poll, which adds another pair of commands;
        // index 2 is the first of that new pair.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppHarness.idleUntil(() -> lock.getCommands().size() == 4);
        assertEquals(rider + ",BS", lock.getCommands().get(2));
    }

    @Test
    public void aPausedLockShowsThePauseDialogAndResumeUnlocksIt() throws Exception {
        long rideId = rideStartedEarlier(harness, "9845011112", "CR000101");
        // setPaused returns the same lock, so the chain keeps the handle used below.
        LockStandIn.Lock lock = lockFor(harness, rideId).setPaused(true);
        DashBoardFragment home = openApp(harness, "9845011112");
        // The pause dialog is recognised by its resume button, because another dialog could be the
        // latest one first.
        AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnResumeDialog) != null);
        Dialog pause = ShadowDialog.getLatestDialog();
        assertTrue(pause.isShowing());
        assertTrue(AppPrefs.getStore().getLong("pause_time") > 0);

        lock.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pause.findViewById(R.id.btnResumeDialog).performClick();
        AppHarness.idleUntil(() -> "Ride resumed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pause.isShowing());
        // A resume ends with an IN command, after which the lock reports open.
        assertEquals(serial(harness, rideId) + ",IN", lock.getCommands().get(lock.getCommands().size() - 1));
        assertTrue(lock.isOpen());

        // riding on (fixes come every 15 s): the next fix goes to the server as the ride's route
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // The fix comes after the 15 s wait and lies 0.0008° north of the start. It is the one
        // uploaded as the route.
        AppHarness.fix(home.requireActivity(), 12.3060, 76.6561, 8f);
        AppHarness.idleUntil(() -> !harness.server.requests("/api/v1/rides/" + rideId + "/locations").isEmpty());
        StubServer.Request sent = harness.server.requests("/api/v1/rides/" + rideId + "/locations").get(0);
        // The fix's 12.3060 arrives as "12.306", with the trailing zero dropped in the form field.
        assertEquals("12.306", sent.fields.get("latitude"));
        // device_id carries the cycle serial, not the lock MAC.
        assertEquals("CR000101", sent.fields.get("device_id"));
    }

    @Test
    public void theLockPollEndsWithTheHomeScreen() throws Exception {
        long rideId = rideStartedEarlier(harness, "9845011113", "CR000101");
        LockStandIn.Lock lock = lockFor(harness, rideId);
        DashBoardFragment home = openApp(harness, "9845011113");
        AppHarness.idleUntil(() -> lock.getCommands().size() == 2);

        // the rider leaves the app with back; the home screen is gone
        DashBoardActivity dash = (DashBoardActivity) home.requireActivity();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy are driven by hand, taking the dashboard through the same
        // teardown that leaving with back does.
        system.callActivityOnPause(dash);
        system.callActivityOnStop(dash);
        system.callActivityOnDestroy(dash);
        // Sixty-five seconds covers two 30 s poll intervals, so any poll still scheduled would
        // have fired. The real sleep then lets background threads post their work, and the final
        // idle runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the two resume commands are present, so no poll reached the lock after the destroy.
        assertEquals(2, lock.getCommands().size());
    }
}

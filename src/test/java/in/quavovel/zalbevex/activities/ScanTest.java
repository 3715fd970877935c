/*
 * Walks the start-ride path from the home screen to the QR scanner and back. A rider is made
 * active with a balance and logged in, the user-details sync is run by hand, and a GPS fix settles
 * the home screen. The start tap is captured as a start-for-result, the scanner is built from that
 * intent and its camera surface is created, and the scanner's result is fed back so the dashboard
 * posts the ride request. The helpers must be called in that order: a start before the fix opens
 * no scanner, and openScanner needs the intent that tapStart captured.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import androidx.test.platform.app.InstrumentationRegistry;
import app.account.UserResponse;
import com.google.android.gms.vision.CameraSource;
import com.google.gson.JsonObject;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import in.quavovel.zalbevex.services.UserDetailsService;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Home start button → the QR scanner: a cycle's QR shown to the camera, or its number typed, goes back as the ride request. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    /** A rider signed up earlier, whom the operator set active (or not) with this balance, logged in on the home map. */
    static DashBoardFragment riderAtHome(AppHarness harness, String mobile, boolean active, double balance) throws Exception {
        UserResponse account = harness.signedUpRider(mobile);
        JsonObject user = harness.server.user(account.user.userId);
        // These fields are written on the stub server before login, so the first user sync reads
        // them.
        user.addProperty("is_active", active);
        user.addProperty("is_kyc_completed", true);
        user.getAsJsonObject("account").addProperty("balance", balance);
        DashBoardActivity dash = LoginTest.logIn(harness, mobile);
        // Robolectric only records started services and never runs them. Without this step the
        // flags set above never reach the app.
        syncUser();
        return (DashBoardFragment) dash.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the user-details syncs the app asked for, as the system runs its started services. */
    static void syncUser() {
        // Drains every recorded service start. Only UserDetailsService intents are handled; any
        // other start is taken off the queue and dropped.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(UserDetailsService.class.getName())) {
                // onHandleIntent runs directly on the test thread, so the sync finishes before the
                // main looper is idled below.
                Robolectric.buildIntentService(UserDetailsService.class, i).create().get().onHandleIntent(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's GPS gets a fix near Palace Gate; the home screen takes it and settles. */
    static void fix(DashBoardFragment home) {
        AppHarness.fix(home.requireActivity(), 12.3050, 76.6550, 8f);
        DashBoardActivity dash = (DashBoardActivity) home.requireActivity();
        // Waits until the fragment holds the fix and no progress dialog is showing, so the next
        // tap reaches the start button instead of a loader.
        AppHarness.idleUntil(() -> home.lastLocation != null && !loaderShown(dash));
    }

    static boolean loaderShown(DashBoardActivity dash) {
        // A dialog that was never created counts as not shown.
        return dash.progressDialog != null && dash.progressDialog.isShowing();
    }

    /** Taps the start button; returns the scanner start the dashboard asked for, or null when it opened none. */
    static ShadowActivity.IntentForResult tapStart(DashBoardFragment home) {
        // Three seconds of looper time lets delayed work from the home screen run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Empties the record of earlier starts, so the value read after the click belongs to this
        // tap, or is null when nothing started.
        while (shadowOf(home.requireActivity()).getNextStartedActivityForResult() != null) {
            // activities started before this tap
        }
        home.getView().findViewById(R.id.btnStartRide).performClick();
        return shadowOf(home.requireActivity()).getNextStartedActivityForResult();
    }

    static QRScanActivity openScanner(ShadowActivity.IntentForResult started) {
        // Permission is granted before the scanner is built, so any permission check the scanner
        // makes during setup sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRScanActivity scanner = Robolectric.buildActivity(QRScanActivity.class, started.intent).setup().get();
        SurfaceView camera = scanner.findViewById(R.id.cameraView);
        SurfaceHolder holder = camera.getHolder();
        // Robolectric's fake surface never creates itself. Calling surfaceCreated on every
        // registered callback lets the scanner react as if the display had made the surface.
        for (SurfaceHolder.Callback callback : shadowOf(camera).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return scanner;
    }

    /** Types the number and taps connect. */
    static void enter(QRScanActivity scanner, String serial) {
        ((EditText) scanner.findViewById(R.id.etSerialNo)).setText(serial);
        scanner.findViewById(R.id.ivConnect).performClick();
    }

    /** The scanner's answer handed back to the dashboard that asked for it. */
    static void returnResult(DashBoardFragment home, ShadowActivity.IntentForResult started, QRScanActivity scanner) {
        // Passes the scanner's code and data back under the original request intent, so the
        // dashboard's result handler gets the request code it started with.
        shadowOf(home.requireActivity()).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void aScannedCycleQrIsRequestedForTheRide() throws Exception {
        DashBoardFragment home = riderAtHome(harness, "9845020001", true, 100);
        fix(home);
        ShadowActivity.IntentForResult started = tapStart(home);
        QRScanActivity scanner = openScanner(started);

        // As soon as the scanner accepts a cycle's code, it finishes on the next idle.
        CameraSource.showToCamera(AppHarness.qr("ILC201700042"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        returnResult(home, started, scanner);
        AppHarness.idleUntil(() -> !harness.server.requests("/api/v2/rides/request").isEmpty());

        StubServer.Request sent = harness.server.requests("/api/v2/rides/request").get(0);
        assertEquals("ILC201700042", sent.fields.get("vehicle_no"));
        // The fix's 12.3050 and 76.6550 are sent as "12.305" and "76.655".
        assertEquals("12.305", sent.fields.get("lat"));
        assertEquals("76.655", sent.fields.get("lng"));
    }

    @Test
    public void theScannerNeedsAFixTakesOnlyItsOwnSerialsAndLightsTheTorch() throws Exception {
        DashBoardFragment home = riderAtHome(harness, "9845020002", true, 100);
        // Before any fix, the start tap opens nothing and only shows the GPS toast.
        assertEquals(null, tapStart(home));
        assertEquals(home.getString(R.string.gps_not_enabled_message), ShadowToast.getTextOfLatestToast());

        fix(home);
        QRScanActivity scanner = openScanner(tapStart(home));
        // An empty number is rejected with the invalid-code toast.
        enter(scanner, "");
        assertEquals(scanner.getString(R.string.scan_valid_qr_code), ShadowToast.getTextOfLatestToast());
        // The toast record is reset so the next check reads only the toast from the second entry.
        ShadowToast.reset();
        // A serial from another scheme gets the same toast, and the scanner stays open.
        enter(scanner, "CR000101");
        assertEquals(scanner.getString(R.string.scan_valid_qr_code), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());

        // A back-facing camera with a flash is registered under id "0", so the torch button has a
        // camera to switch.
        CameraManager cameras = scanner.getSystemService(CameraManager.class);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", back);
        scanner.findViewById(R.id.ivFlash).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        scanner.findViewById(R.id.ivFlash).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // Typing just 42 is accepted, and the scanner returns it as the full serial ILC201700042
        // with RESULT_OK.
        enter(scanner, "42");
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("ILC201700042", shadowOf(scanner).getResultIntent().getStringExtra("device_name"));
    }

    @Test
    public void aCodeHeldInViewIsCheckedOnceAndAScannerLeftWithBackLetsTheCameraGo() throws Exception {
        DashBoardFragment home = riderAtHome(harness, "9845020003", true, 100);
        fix(home);
        QRScanActivity scanner = openScanner(tapStart(home));
        ShadowToast.reset();
        // another scheme's code stays in front of the camera for three frames
        for (int frame = 0; frame < 3; frame++) CameraSource.showToCamera(AppHarness.qr("CR000101"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(scanner.getString(R.string.scan_valid_qr_code), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());

        // the rider goes back without scanning; a cycle's code seen afterwards reaches no scanner
        scanner.onBackPressed();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(scanner);
        system.callActivityOnStop(scanner);
        system.callActivityOnDestroy(scanner);
        // A valid code shown after the destroy must neither vibrate the phone nor replace the
        // cancelled result.
        CameraSource.showToCamera(AppHarness.qr("ILC201700042"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(scanner.getSystemService(Vibrator.class)).isVibrating());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }
}

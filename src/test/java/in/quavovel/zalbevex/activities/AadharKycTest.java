/*
 * Follows a rider without KYC from the wallet menu into the Aadhaar QR scanner and checks what the
 * scanner does with what the camera sees. openScanner logs in, answers the KYC prompt and fires
 * the preview surface callbacks by hand, because the tests drive the camera only after the surface
 * exists. The tests feed a card's QR XML or some other code, take both photos through
 * KycTest.photograph, then confirm and read back the PATCH the stub server received. Others check
 * the 15 s fallback to the manual form, a surface recreated after backgrounding, cancelled
 * retakes, and push broadcasts that are toasted only while the scanner is resumed.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import com.google.android.gms.vision.CameraSource;
import com.google.android.material.navigation.NavigationView;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Wallet without KYC → "Complete KYC" → Aadhaar QR scan: the card's details, both photos, the upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AadharKycTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    /** A new rider opens the wallet; the app asks for KYC first and its button opens the Aadhaar scanner. */
    private AadharKycActivity openScanner(String mobile) {
        // Each test logs in with its own mobile number, so it works with a fresh rider on the stub
        // server.
        DashBoardActivity dash = LoginTest.logIn(harness, mobile);
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_account, 0);
        // Lets the menu action run and the KYC prompt dialog come up before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The prompt's positive button is the "Complete KYC" step that starts the scanner.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositiveButton).performClick();
        AadharKycActivity scanner = AppHarness.followStartedActivity();
        ShadowSurfaceView.FakeSurfaceHolder preview = shadowOf((SurfaceView) scanner.findViewById(R.id.cameraView)).getFakeSurfaceHolder();
        // The fake holder never fires its callbacks itself; calling surfaceCreated is what lets
        // the scanner start reading frames.
        for (SurfaceHolder.Callback callback : preview.getCallbacks()) callback.surfaceCreated(preview);
        return scanner;
    }

    @Test
    public void theScannedCardFillsTheDetailsAndIsUploadedWithBothPhotos() throws Exception {
        AadharKycActivity scanner = openScanner("9845033333");
        // The QR payload is the card's XML; the screen shows fields taken from its attributes.
        CameraSource.showToCamera(AppHarness.qr("<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"987654321012\""
                + " name=\"Asha Rao\" gender=\"F\" yob=\"1990\" co=\"D/O Ravi Rao\" loc=\"2nd Cross\" vtc=\"Kuvempunagar\""
                + " po=\"Kuvempunagar\" dist=\"Mysuru\" state=\"Karnataka\" pc=\"570023\" dob=\"17/05/1990\"/>"));
        assertEquals("Asha Rao", ((TextView) scanner.findViewById(R.id.tvName)).getText().toString());
        // The gender code "F" is shown spelled out as "Female".
        assertEquals("Female", ((TextView) scanner.findViewById(R.id.tvGender)).getText().toString());
        // The address begins with the co, loc and vtc attributes, in that order, joined by ", ".
        assertTrue(((TextView) scanner.findViewById(R.id.tvAddress)).getText().toString().startsWith("D/O Ravi Rao, 2nd Cross, Kuvempunagar"));

        KycTest.photograph(scanner, R.id.tvFrontSide);
        KycTest.photograph(scanner, R.id.tvBackSide);
        // the camera and crop screens started so far; the next start is the upload's
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        scanner.findViewById(R.id.btnConfirm).performClick();
        // The upload's success is observed as the next activity the app starts after Confirm.
        AppHarness.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        assertEquals(scanner.getString(R.string.kyc_updated_successfully), ShadowToast.getTextOfLatestToast());
        StubServer.Request sent = null;
        // The last PATCH wins, so any earlier PATCH to the user is ignored.
        for (StubServer.Request r : harness.server.requests("/api/v1/users/")) if (r.method.equals("PATCH")) sent = r;
        assertEquals("aadhar_card", sent.fields.get("user[profile_attributes][id_proof_type]"));
        assertEquals("987654321012", sent.fields.get("user[profile_attributes][id_proof_serial]"));
        // The card's dob "17/05/1990" is sent reordered as year-month-day, "1990-05-17".
        assertEquals("1990-05-17", sent.fields.get("user[profile_attributes][dob]"));
        // One file for each photographed side.
        assertEquals(2, sent.files.size());
    }

    @Test
    public void anotherQrIsRefusedAndAfter15sTheManualKycFormOpens() throws Exception {
        AadharKycActivity scanner = openScanner("9845044444");
        // A code that is not the card's XML is refused with a toast and fills nothing in.
        CameraSource.showToCamera(AppHarness.qr("ILC201700042"));
        assertEquals(scanner.getString(R.string.scan_valid_qr_code_aadhar), ShadowToast.getTextOfLatestToast());

        // Fifteen seconds of looper time is the scanner's limit; after it the scanner finishes and
        // hands over to the manual KYC form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(scanner.isFinishing());
        // The start is read from the scanner's own shadow, which shows the form was started by the
        // scanner itself.
        assertEquals(KYCActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The same card XML as the first test, for the tests that follow.
     */
    private static final String CARD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"987654321012\""
            + " name=\"Asha Rao\" gender=\"F\" yob=\"1990\" co=\"D/O Ravi Rao\" loc=\"2nd Cross\" vtc=\"Kuvempunagar\""
            + " po=\"Kuvempunagar\" dist=\"Mysuru\" state=\"Karnataka\" pc=\"570023\" dob=\"17/05/1990\"/>";

    @Test
    public void theScannerWorksAgainAfterTheAppComesBackFromTheBackground() throws Exception {
        AadharKycActivity scanner = openScanner("9845033344");
        // the app goes to the background and comes back: the preview surface is destroyed and created again
        ShadowSurfaceView.FakeSurfaceHolder preview = shadowOf((SurfaceView) scanner.findViewById(R.id.cameraView)).getFakeSurfaceHolder();
        // Destroying and then creating the surface repeats what the platform does when the app
        // leaves the foreground and returns.
        for (SurfaceHolder.Callback callback : preview.getCallbacks()) callback.surfaceDestroyed(preview);
        for (SurfaceHolder.Callback callback : preview.getCallbacks()) callback.surfaceCreated(preview);
        CameraSource.showToCamera(AppHarness.qr(CARD));
        // The name appears only if scanning was restarted on the new surface.
        assertEquals("Asha Rao", ((TextView) scanner.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void pushMessagesReachTheScannerOnlyWhileItIsInFront() {
        // Built directly, without logging in, since only the receiver's registration is under
        // test.
        ActivityController<AadharKycActivity> scanner = Robolectric.buildActivity(AadharKycActivity.class).setup();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        Intent push = new Intent("pushNotification").putExtra("type", 1).putExtra("title", "Account").putExtra("message", "Your account is active");
        // sendBroadcastSync delivers before returning, so the toast count is exact on the next
        // line.
        broadcasts.sendBroadcastSync(push);
        assertEquals(1, ShadowToast.shownToastCount());
        // While the scanner is paused the push is not shown, and the count stays at 1.
        scanner.pause();
        broadcasts.sendBroadcastSync(push);
        assertEquals(1, ShadowToast.shownToastCount());
        scanner.resume();
        broadcasts.sendBroadcastSync(push);
        assertEquals(2, ShadowToast.shownToastCount());
        // After destruction nothing reacts any more, so the count stays at 2.
        scanner.pause().stop().destroy();
        broadcasts.sendBroadcastSync(push);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aRetakeThatIsCancelledKeepsTheEarlierPhoto() throws Exception {
        AadharKycActivity scanner = openScanner("9845033355");
        CameraSource.showToCamera(AppHarness.qr(CARD));
        KycTest.photograph(scanner, R.id.tvFrontSide);
        KycTest.photograph(scanner, R.id.tvBackSide);
        // the rider retakes the front but backs out of the camera, and retakes the back but backs out of the crop
        scanner.findViewById(R.id.tvFrontSide).performClick();
        // Tapping a side starts the camera for a result; cancelling it must leave the front photo
        // already taken.
        ShadowActivity.IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
        shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        scanner.findViewById(R.id.tvBackSide).performClick();
        camera = shadowOf(scanner).getNextStartedActivityForResult();
        // An OK camera result goes on to the crop screen, whose cancel must leave the back photo
        // already taken.
        shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(scanner).getNextStartedActivityForResult();
        shadowOf(scanner).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // Drains the queued starts so that the wait after Confirm sees only the upload's start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        scanner.findViewById(R.id.btnConfirm).performClick();
        AppHarness.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        // The upload still succeeds, so both earlier photos were kept.
        assertEquals(scanner.getString(R.string.kyc_updated_successfully), ShadowToast.getTextOfLatestToast());
    }
}

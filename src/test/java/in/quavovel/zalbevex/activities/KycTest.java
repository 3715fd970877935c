/*
 * Tests the KYC form opened from the profile, against the stub server. The photograph helper
 * stands in for both outside screens. It writes a small JPEG into the newest file in the app's
 * pictures directory as the camera would and returns RESULT_OK. It then runs the requested crop
 * activity for real and feeds that activity's result back. The tests cover validation messages, a
 * multipart PATCH to the users endpoint that carries two files, cancelled retakes that must keep
 * the earlier photos, and a form that comes back when the server leaves the KYC incomplete.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.google.android.material.navigation.NavigationView;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Profile → KYC: both ID photos, then each missing field refused with its message; a full form is uploaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KycTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    /** The camera writes a photo into the file it was handed; the cropper hands back its copy. */
    static void photograph(Activity kyc, int side) throws Exception {
        kyc.findViewById(side).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(kyc).getNextStartedActivityForResult();
        // The form creates the photo file before launching the camera, so the most recently
        // modified file in the pictures directory is taken as the camera's target. The directory
        // must not be empty, or shots[0] throws.
        File[] shots = kyc.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        File newest = shots[0];
        // With >=, the file listed later wins when two timestamps are equal.
        for (File f : shots) if (f.lastModified() >= newest.lastModified()) newest = f;
        try (FileOutputStream out = new FileOutputStream(newest)) {
            // The class runs under NATIVE graphics, so this writes real JPEG bytes (40 by 30
            // pixels at quality 90) that the cropper can decode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null data matches a camera that saved into the file it was given rather than returning
        // the image inside the intent.
        shadowOf(kyc).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(kyc).getNextStartedActivityForResult();
        // The crop activity's class is read from the requested intent, so whichever cropper the
        // form asked for is built and set up for real. The cast is unchecked because Class.forName
        // returns Class<?>.
        Activity cropper = Robolectric.buildActivity((Class<Activity>) Class.forName(crop.intent.getComponent().getClassName()), crop.intent).setup().get();
        // The cropper's own result code and intent are passed back, which is how its copy reaches
        // the form.
        shadowOf(kyc).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void missingFieldsAreRefusedAndAFullFormIsUploaded() throws Exception {
        DashBoardActivity dash = LoginTest.logIn(harness, "9845022222");
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        // Three simulated seconds let the drawer's switch to the profile fragment complete before
        // the container is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View profile = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        profile.findViewById(R.id.tvKyc).performClick();
        KYCActivity kyc = AppHarness.followStartedActivity();

        // No photo has been taken yet, so the image check fires before any field is validated.
        kyc.findViewById(R.id.btnUpload).performClick();
        assertEquals("Please add images of both sides of the Aadhaar card", ShadowToast.getTextOfLatestToast());

        photograph(kyc, R.id.tvFrontSide);
        photograph(kyc, R.id.tvBackSide);
        EditText name = kyc.findViewById(R.id.etKycName);
        // Emptying the name makes field validation the first check to fail now that both photos
        // exist.
        name.setText("");
        kyc.findViewById(R.id.btnUpload).performClick();
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());
        // getError returns a CharSequence, so it is turned into a String for the comparison.
        assertEquals("Name is required", String.valueOf(name.getError()));

        name.setText("Asha Rao");
        ((EditText) kyc.findViewById(R.id.etKycEmail)).setText("asha@example.com");
        ((EditText) kyc.findViewById(R.id.etKycDOB)).setText("17-05-1990");
        kyc.findViewById(R.id.rbKycFemale).performClick();
        ((EditText) kyc.findViewById(R.id.etKycUid)).setText("123412341234");
        kyc.findViewById(R.id.btnUpload).performClick();
        // The stub server's record of this user has no is_kyc_completed key before the upload, so
        // has() is checked before the key is read.
        AppHarness.idleUntil(() -> harness.server.user(prefs.AppPrefs.getStore().getUserId()).has("is_kyc_completed")
                && harness.server.user(prefs.AppPrefs.getStore().getUserId()).get("is_kyc_completed").getAsBoolean());
        stubserver.StubServer.Request sent = null;
        // The loop keeps the last PATCH seen. If none was sent, sent stays null and the next line
        // throws.
        for (stubserver.StubServer.Request r : harness.server.requests("/api/v1/users/")) if (r.method.equals("PATCH")) sent = r;
        assertEquals("Asha Rao", sent.fields.get("user[profile_attributes][name]"));
        // The form's day-month-year date text is sent in year-month-day order.
        assertEquals("1990-05-17", sent.fields.get("user[profile_attributes][dob]"));
        // Both images, front and back, go up as file parts of the same request.
        assertEquals(2, sent.files.size());
        AppHarness.idleUntil(() -> "KYC updated successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A rider logs in and opens the KYC form from the profile. */
    private KYCActivity openKyc(String mobile) {
        DashBoardActivity dash = LoginTest.logIn(harness, mobile);
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View profile = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        profile.findViewById(R.id.tvKyc).performClick();
        return AppHarness.followStartedActivity();
    }

    /**
     * Fills every field except the card number (etKycUid), so each caller decides whether to
     * supply it.
     */
    private static void fillForm(KYCActivity kyc) {
        ((EditText) kyc.findViewById(R.id.etKycName)).setText("Asha Rao");
        ((EditText) kyc.findViewById(R.id.etKycEmail)).setText("asha@example.com");
        ((EditText) kyc.findViewById(R.id.etKycDOB)).setText("17-05-1990");
        kyc.findViewById(R.id.rbKycFemale).performClick();
    }

    @Test
    public void aRetakeThatIsCancelledKeepsTheEarlierPhoto() throws Exception {
        KYCActivity kyc = openKyc("9845022211");
        photograph(kyc, R.id.tvFrontSide);
        photograph(kyc, R.id.tvBackSide);
        // the rider retakes the front but backs out of the camera, and retakes the back but backs out of the crop
        kyc.findViewById(R.id.tvFrontSide).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(kyc).getNextStartedActivityForResult();
        // A cancelled camera result must leave the front photo taken earlier in place.
        shadowOf(kyc).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        kyc.findViewById(R.id.tvBackSide).performClick();
        camera = shadowOf(kyc).getNextStartedActivityForResult();
        shadowOf(kyc).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(kyc).getNextStartedActivityForResult();
        // This retake gets as far as the crop request before being cancelled, which tests the
        // second way a retake can end without a new image.
        shadowOf(kyc).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

        fillForm(kyc);
        ((EditText) kyc.findViewById(R.id.etKycUid)).setText("123412341234");
        kyc.findViewById(R.id.btnUpload).performClick();
        AppHarness.idleUntil(() -> "KYC updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        stubserver.StubServer.Request sent = null;
        for (stubserver.StubServer.Request r : harness.server.requests("/api/v1/users/")) if (r.method.equals("PATCH")) sent = r;
        // Both files still go up, so neither cancelled retake dropped a photo.
        assertEquals(2, sent.files.size());
    }

    @Test
    public void anIncompleteUploadBringsTheFormBack() throws Exception {
        KYCActivity kyc = openKyc("9845022233");
        photograph(kyc, R.id.tvFrontSide);
        photograph(kyc, R.id.tvBackSide);
        fillForm(kyc);
        // without the card's number the server keeps the KYC incomplete (and the new email address)
        kyc.findViewById(R.id.btnUpload).performClick();
        // The server's incomplete reply shows as the kyc_update_fail toast.
        AppHarness.idleUntil(() -> kyc.getString(R.string.kyc_update_fail).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the details layout is visible again and the progress layout is gone,
        // so the rider can correct the form and resend.
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.llDetails).getVisibility());
        assertEquals(View.GONE, kyc.findViewById(R.id.llProgress).getVisibility());

        ((EditText) kyc.findViewById(R.id.etKycUid)).setText("123412341234");
        // The second upload reuses the photos already held, with no retake.
        kyc.findViewById(R.id.btnUpload).performClick();
        AppHarness.idleUntil(() -> "KYC updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(harness.server.user(prefs.AppPrefs.getStore().getUserId()).get("is_kyc_completed").getAsBoolean());
    }
}

/*
 * Walks the profile-photo flow end to end. Tapping the photo starts the camera for a result; the
 * test writes a small JPEG into the file the app created for the shot and returns RESULT_OK. It
 * then runs the crop activity the app starts next and hands that activity's result back to the
 * dashboard. The cropped image is sent in a PATCH to the user path, and the stored user and the
 * ImageView then take up the uploaded avatar. Native graphics mode lets Bitmap.compress write real
 * JPEG bytes.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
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
import prefs.AppPrefs;

/** Profile photo: the camera's picture, cropped, is uploaded as the avatar, and the new avatar is stored and shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePhotoTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void aNewPhotoIsUploadedAsTheAvatar() throws Exception {
        DashBoardActivity dash = LoginTest.logIn(harness, "9845011111");
        // a rider with a name on file (the photo goes up with the profile's other details)
        harness.server.user(AppPrefs.getStore().getUserId()).getAsJsonObject("profile").addProperty("name", "Asha Rao");
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View profile = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        profile.findViewById(R.id.ivPhoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(dash).getNextStartedActivityForResult();
        // The app has already created the picture file before starting the camera, and shots[0] is
        // that file. The result below carries no data, so the app can only read the shot from this
        // file.
        File[] shots = dash.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        try (FileOutputStream out = new FileOutputStream(shots[0])) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(dash).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(dash).getNextStartedActivityForResult();
        // The crop screen's class is read from the started intent and built with that same intent,
        // so it works on exactly what the app asked for.
        @SuppressWarnings("unchecked")
        Class<Activity> cropper = (Class<Activity>) Class.forName(crop.intent.getComponent().getClassName());
        Activity cropped = Robolectric.buildActivity(cropper, crop.intent).setup().get();
        // The crop activity's own result code and intent are returned to the dashboard as if it
        // had finished.
        shadowOf(dash).receiveResult(crop.intent, shadowOf(cropped).getResultCode(), shadowOf(cropped).getResultIntent());

        // The stored user JSON gains an "uploads/" path only once the server's reply to the upload
        // has been saved.
        AppHarness.idleUntil(() -> AppPrefs.getStore().getString("user").contains("uploads/"));
        stubserver.StubServer.Request sent = null;
        for (stubserver.StubServer.Request r : harness.server.requests("/api/v1/users/")) if (r.method.equals("PATCH")) sent = r;
        // The first file part of the last PATCH must be the avatar field nested under the profile
        // attributes.
        assertEquals("user[profile_attributes][avatar]", sent.files.get(0));
        // the reloaded profile shows the new photo, fetched from where the server keeps it
        ImageView photo = profile.findViewById(R.id.ivPhoto);
        // Requires both a fetch from the server's uploads path and a drawable on the view, so the
        // shown image must have come from the server.
        AppHarness.idleUntil(() -> !harness.server.requests("/uploads/").isEmpty() && photo.getDrawable() != null);
    }
}

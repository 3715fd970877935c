/*
 * Runs the app by hand rather than checking it: it starts the MQTT lock broker on a local port and
 * publishes its URI as a system property, grants the launcher's permissions, then brings up the
 * splash activity. It follows up to five screens, idling the main looper between them, and draws
 * each screen and any dialog showing on top of it into numbered PNG files. The broker is stopped
 * in a finally block, so a failing screen still frees the port.
 */
package in.quavovel.zalbevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import in.quavovel.zalbevex.activities.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubserver.MqttLocks;

/**
 * The app's start command (README): the stub backend and the MQTT broker on this machine, the
 * launcher activity under Robolectric with its permissions granted, and a PNG of each screen it
 * reaches in target/screens. Its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    @Rule
    public final AppHarness harness = new AppHarness();
    /**
     * Relative to the working directory, so the images land under the project's target folder when
     * run from its root.
     */
    private final File screens = new File("target/screens");
    /**
     * Running count of images written, shared by screens and dialogs, which keeps the file names
     * in the order they were taken.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // The port can be chosen with -Dzalbevex.mqtt_port and falls back to 18830.
        MqttLocks locks = new MqttLocks(Integer.getInteger("zalbevex.mqtt_port", 18830));
        locks.start();
        // Set before any activity is built, so the URI is already in place when the app first
        // reads it.
        System.setProperty("zalbevex.mqtt_uri", locks.uri());
        screens.mkdirs();
        try {
            // This instance is only built, never set up, and is used just to ask which permissions
            // are required; granting them first lets the real launch below run without a
            // permission prompt.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(splash.getRequiredPermissions());
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // At most five screens are followed, so a flow that keeps starting activities still
            // ends.
            for (int i = 0; i < 5 && screen != null; i++) {
                snapshot(screen.getWindow().getDecorView().getRootView(), screen.getClass().getSimpleName());
                // Three seconds of looper time lets delayed work such as a splash timer run and
                // start the next screen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) snapshot(dialog.getWindow().getDecorView(), "dialog");
                // Peeking leaves the queued start in place for followStartedActivity; with no
                // start queued, screen becomes null and the loop ends.
                screen = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                        ? null : AppHarness.followStartedActivity();
            }
        } finally {
            locks.stop();
            System.out.println("screens written to " + screens.getAbsolutePath());
        }
    }

    private void snapshot(View root, String name) throws Exception {
        // 1080 x 1920 pixels is the configured 360 x 640 dp at xxhdpi, where each dp is 3 pixels.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Two-digit, one-based prefix, e.g. the first image is "01-SplashActivity.png" and a
        // dialog after it "02-dialog.png".
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file);
    }
}

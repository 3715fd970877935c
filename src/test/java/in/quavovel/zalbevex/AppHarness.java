/*
 * A JUnit rule for Robolectric tests that gives each test its own stub backend and resets leftover
 * process-wide state. before starts the server, publishes its URL in a system property and clears
 * the dialog flag, FileProvider's cached roots and the LocalBroadcastManager singleton. after
 * stops the server and removes the property. The static helpers drive the main looper, follow
 * started activities, simulate GPS fixes, draw QR codes and start an MQTT lock broker.
 * signedUpRider needs before to have run, since it reads server.
 */
package in.quavovel.zalbevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import app.account.UserResponse;
import app.trip.OtpRequest;
import app.trip.OtpUser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubserver.MqttLocks;
import stubserver.StubServer;
import zalbevex.ApiClient;

/** A test's rule: starts the stub backend for each test, points the app's base-URL setting at it, and stops it after. */
public final class AppHarness extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Exception {
        // The data file path is relative, so tests must run from the folder that holds stubs/.
        server = new StubServer(Paths.get("stubs/server/data.json"));
        server.start(0);
        // Set only once the server is running, since the URL comes from it; after removes it
        // again.
        System.setProperty("zalbevex.base_url", server.baseUrl());
        // Process-wide state an earlier test may have left: a dialog marked showing, the
        // FileProvider's roots under that test's own files folder, and the local broadcast
        // manager holding that test's receivers.
        prefs.AppPrefs.dialogShowing = false;
        // The field names are looked up by reflection. If the library renames them, this throws
        // NoSuchFieldException and every test using the rule fails in setup.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // With the static instance null, the next getInstance builds a new manager with no
        // receivers.
        broadcasts.set(null, null);
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("zalbevex.base_url");
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        // Ten-second deadline. At 20 ms per pass that is roughly 500 checks before the
        // AssertionError.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // idle runs whatever the background threads have posted to the main looper, and the
            // sleep gives them time to post.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs tasks queued by the same work that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app started last, created and resumed as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T followStartedActivity() {
        // getNextStartedActivity removes the intent it returns, so each call follows a different
        // start, and the queue, once empty, gives null.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity was started");
        try {
            // The cast is unchecked. A T that does not match the started class fails with
            // ClassCastException at the caller.
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            // setup runs create, start, postCreate, resume and visible, in that order, on the
            // started intent.
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A rider who signed up earlier (straight against the server); the operator may then change the server's record. */
    public UserResponse signedUpRider(String mobile) throws IOException {
        OtpUser rider = new OtpUser();
        rider.mobileNumber = mobile;
        OtpRequest request = new OtpRequest();
        request.user = rider;
        // Both calls use execute, so they run on the test thread. The OTP comes from the stub
        // server's record, not from a message.
        ApiClient.getApi().generateOtp(request).execute();
        // body() is null when the verify call gets a non-2xx reply.
        return ApiClient.getApi().verifyOtp(mobile, server.otpSentTo(mobile)).execute().body();
    }

    /** A GPS fix as the phone reports it to this screen's location service (Robolectric gives each context its own). */
    public static void fix(Context screen, double lat, double lng, float accuracy) {
        LocationManager manager = screen.getSystemService(LocationManager.class);
        // The provider is enabled first, so GPS listeners on this manager receive the fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix reads
        // as fresh and complete.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
    }

    /** A printed QR code of the text, as held up to the camera. */
    public static Bitmap qr(String text) throws Exception {
        // The code is rendered at 400x400 pixels, quiet zone included.
        BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        int[] pixels = new int[bits.getWidth() * bits.getHeight()];
        for (int y = 0; y < bits.getHeight(); y++)
            for (int x = 0; x < bits.getWidth(); x++) pixels[y * bits.getWidth() + x] = bits.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        return Bitmap.createBitmap(pixels, bits.getWidth(), bits.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** The cycles' MQTT broker and locks on a free port, with the app's broker setting pointed at it. */
    public static MqttLocks startMqttLocks(String serial) throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port. The socket is closed at once, so the
        // broker can bind that port itself.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        MqttLocks mqtt = new MqttLocks(port);
        mqtt.start();
        // The lock for this serial is registered before the URI is published, so it exists when
        // the app first connects.
        mqtt.addLock(serial);
        System.setProperty("zalbevex.mqtt_uri", mqtt.uri());
        return mqtt;
    }
}

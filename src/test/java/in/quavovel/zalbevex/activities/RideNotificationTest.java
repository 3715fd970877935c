/*
 * Pushes a ride update into the app's message service while the app looks backgrounded, then
 * checks the notification it posts. The test follows that notification's tap intent to the
 * activity the manifest resolves for it, opens the activity, and confirms the activity asks the
 * stub server for the ride named in the push. The process list is faked first, so the service
 * already sees the app in the background when the message arrives.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.firebase.messaging.RemoteMessage;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.services.AppMessageService;
import java.util.Collections;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A ride update pushed while the app is in the background is posted as a notification; tapping it
 * opens the ride screen, which asks the server for that ride.
 */
@RunWith(RobolectricTestRunner.class)
public class RideNotificationTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void tappingARideNotificationOpensThatRide() {
        Context app = RuntimeEnvironment.getApplication();
        // the app's process runs in the background
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.tag", "FCM_RIDE_ACTIVITY");
        push.putString("id", "4242");
        push.putString("status", "finished");
        push.putString("started_at", "2024-05-01T10:15:30.000");
        // The service is built through Robolectric so its context is attached, and the push is
        // handed straight to onMessageReceived rather than arriving through Firebase.
        Robolectric.buildService(AppMessageService.class).create().get().onMessageReceived(new RemoteMessage(push));

        // get(0) needs the service to have posted at least one notification; an empty list throws
        // here.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The saved intent is the one inside the notification's PendingIntent, and its action
        // carries the push's tag.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("FCM_RIDE_ACTIVITY", tap.getAction());
        // resolveActivity matches that action against the manifest. Copying the intent keeps its
        // extras and adds only the resolved component, so the screen starts the way a real tap
        // would start it.
        Intent resolved = new Intent(tap).setComponent(app.getPackageManager().resolveActivity(tap, 0).getComponentInfo().getComponentName());
        RideNotificationActivity screen = Robolectric.buildActivity(RideNotificationActivity.class, resolved).setup().get();
        // The ride request goes out asynchronously, so the test idles until the stub server has
        // logged a call for ride 4242 before it asserts.
        AppHarness.idleUntil(() -> !harness.server.requests("/api/v1/rides/4242").isEmpty());

        // The screen has parsed the push's id string "4242" into a long.
        assertEquals(4242L, screen.rideId);
        assertTrue(screen.getClass().getName().equals(resolved.getComponent().getClassName()));
    }
}

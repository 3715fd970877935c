/*
 * Drives one push message from arrival to the screen it opens. After login, the app's process is
 * reported as background and a data message is fed straight into AppMessageService. The test then
 * takes the posted notification and resolves the activity its tap would start. It starts that
 * activity with the intent and checks that it shows the logged-in number's profile.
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
import android.widget.TextView;
import com.google.firebase.messaging.RemoteMessage;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.ProfileFragment;
import in.quavovel.zalbevex.services.AppMessageService;
import java.util.Collections;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A message pushed while the app is in the background is posted; tapping it opens the user's profile. */
@RunWith(RobolectricTestRunner.class)
public class UserNotificationTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void tappingAUserNotificationOpensTheProfile() {
        LoginTest.logIn(harness, "9876500015");
        Context app = RuntimeEnvironment.getApplication();
        // Only the app's own process is listed, so a foreground check made through ActivityManager
        // finds the app at the background importance set next.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        Bundle push = new Bundle();
        push.putString("title", "Your account is active");
        push.putString("message", "You can start riding");
        // The service goes through Robolectric's create() and onMessageReceived is called
        // directly, so no Firebase delivery is involved; the Bundle keys become the message's
        // data.
        Robolectric.buildService(AppMessageService.class).create().get().onMessageReceived(new RemoteMessage(push));

        // get(0) throws when nothing was posted, which fails the test before any tap is simulated.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // The component comes from resolving the saved intent through the package manager, so the
        // assertion checks the activity the system would pick, while the copy keeps the tap's
        // extras.
        Intent resolved = new Intent(tap).setComponent(app.getPackageManager().resolveActivity(tap, 0).getComponentInfo().getComponentName());
        assertEquals(UserNotificationActivity.class.getName(), resolved.getComponent().getClassName());
        UserNotificationActivity screen = Robolectric.buildActivity(UserNotificationActivity.class, resolved).setup().get();
        // Idling lets work posted during setup run before the fragment and the number are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
        assertTrue(((TextView) screen.findViewById(R.id.tvMobile)).getText().toString().contains("9876500015"));
    }
}

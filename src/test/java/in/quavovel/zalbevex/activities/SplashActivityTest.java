/*
 * Checks the splash's permission gate. With permissions granted it opens the dashboard after three
 * seconds, a denied answer finishes it, and granting through the system dialog leads to exactly
 * one dashboard start. Started activities are read from the application shadow, which collects the
 * starts of every activity built in the test.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void grantedPermissionsOpenTheDashboardAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The permissions come from the splash itself, so the grant matches exactly what it
        // checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(splash.getRequiredPermissions());
        // the first resume found permissions missing and asked; a resume after granting goes on
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The dashboard start is delayed, and three seconds of looper time lets it fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aDeniedPermissionClosesTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // A new int array is all zeros, which equals PERMISSION_GRANTED. Setting only the first
        // entry to denied is enough to finish the splash.
        int[] results = new int[request.requestedPermissions.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantingInTheSystemDialogOpensTheDashboardOnce() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // the system dialog covers the splash; the user allows all, and the splash comes back
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The all-zero array reports every permission granted.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // Both the result callback and this resume could start the dashboard; the count below
        // checks that only one start happened.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        int dashboards = 0;
        // Drains every recorded start and counts only dashboard ones, skipping intents with no
        // component.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(DashBoardActivity.class.getName())) dashboards++;
        }
        assertEquals(1, dashboards);
    }
}

/*
 * Checks that the drawer's rate item starts a view intent on the store's market URI for the app's
 * package.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.google.android.material.navigation.NavigationView;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Drawer "Rate us" opens the app's store page. */
@RunWith(RobolectricTestRunner.class)
public class RateAppTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void drawerRateUsOpensTheStorePage() {
        DashBoardActivity dash = LoginTest.logIn(harness, "9845012345");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Login leaves started activities on the application's queue, and clearing it makes the
        // next one read the activity the drawer starts.
        app.clearNextStartedActivities();

        NavigationView nav = dash.findViewById(R.id.navView);
        nav.getMenu().performIdentifierAction(R.id.nav_rate_us, 0);

        Intent store = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The id in the URI is the application's package name.
        assertEquals("market://details?id=in.quavovel.zalbevex", store.getDataString());
    }
}

package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.google.android.material.navigation.NavigationView;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drawer "About us": the page is fetched from the server by its slug and shown. */
@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {
    private AppHarness harness;

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness();
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void drawerAboutShowsTheServersPage() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(splash.getRequiredPermissions());
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        DashBoardActivity dash = AppHarness.followStartedActivity();

        NavigationView nav = dash.findViewById(R.id.navView);
        nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View page = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        TextView content = page.findViewById(R.id.tvContent);
        AppHarness.idleUntil(() -> content.length() > 0);

        assertEquals("About us", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Public bicycles for short trips around the city.", content.getText().toString().trim());
        assertEquals(1, harness.server.requests("/api/v1/pages/about").size());
    }
}

package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.google.android.material.navigation.NavigationView;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import prefs.AppPrefs;

/** Drawer → profile: the rider's number, and the account status as the server reports it on refresh. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void profileShowsTheRiderAndRefreshesTheStatus() {
        DashBoardActivity dash = LoginTest.logIn(harness, "9845044444");
        // the operator activates the account after the login; only the profile's refresh can know
        harness.server.user(AppPrefs.getStore().getUserId()).addProperty("is_active", true);
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View profile = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        TextView status = profile.findViewById(R.id.tvActive);
        String active = dash.getString(R.string.your_account_is_active);
        AppHarness.idleUntil(() -> active.equals(status.getText().toString()));

        assertEquals("9845044444", ((TextView) profile.findViewById(R.id.tvMobile)).getText().toString());
    }
}

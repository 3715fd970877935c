/*
 * Logs a rider in, opens the tariffs screen from the drawer's nav_offers item, and waits until the
 * subscriptions list holds two plans and the cycle fare mentions 10; the e-cycle fare must then
 * mention 15.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.navigation.NavigationView;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drawer → tariffs: the city's pay-per-use fares and its subscription plans from the server. */
@RunWith(RobolectricTestRunner.class)
public class TariffTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void tariffsShowTheCitysFaresAndPlans() {
        DashBoardActivity dash = LoginTest.logIn(harness, "9845055555", 3L);
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_offers, 0);
        // Idles so the fragment transaction started by the drawer action has committed before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        View tariffs = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        RecyclerView plans = tariffs.findViewById(R.id.rvSubscriptions);
        // Plans arrive from the server asynchronously, so the test waits for both an adapter and
        // its two items.
        AppHarness.idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 2);
        TextView cycle = tariffs.findViewById(R.id.tvCycleCost);
        TextView eCycle = tariffs.findViewById(R.id.tvECycleCost);
        // Fares are checked with contains, so the currency and wording around the number do not
        // matter.
        AppHarness.idleUntil(() -> cycle.getText().toString().contains("10"));
        System.out.println("TARIFF " + cycle.getText() + " | " + eCycle.getText());
        assertTrue(eCycle.getText().toString().contains("15"));
    }
}

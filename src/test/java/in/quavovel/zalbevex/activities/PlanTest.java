/*
 * Drives a plan purchase through the dashboard drawer against the harness's server, and checks
 * what each screen shows and each request carries. pickWeeklyPlan is the shared path. It seeds the
 * rider's server record, logs in so the app's copy of the user carries those fields, opens the
 * tariffs list, picks the first card and presses Next. The tests then follow the PaymentsActivity
 * that was started or, with plan days left, check that none started. A payment is made paid by
 * queuing a result on Checkout and a matching capture on the server before the pay button is
 * clicked, so the app's callback and the server's record agree.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.UserResponse;
import com.google.android.material.navigation.NavigationView;
import com.razorpay.Checkout;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPrefs;
import stubserver.StubServer;

/** Drawer → tariffs → a plan → checkout: the purchase the server records and the plan the profile shows. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    /** A rider whose KYC the operator approved (and whose plan, if any, has days left) logs in and opens the tariffs. */
    private DashBoardActivity pickWeeklyPlan(String mobile, int daysLeft) throws Exception {
        // Both properties below are set before logging in, so the user reply the app stores at
        // login already carries them. The returned dashboard is the one logIn opened, still
        // showing the tariffs.
        UserResponse account = harness.signedUpRider(mobile);
        harness.server.user(account.user.userId).addProperty("is_kyc_completed", true);
        harness.server.user(account.user.userId).addProperty("subscription_days_remain", daysLeft);
        DashBoardActivity dash = LoginTest.logIn(harness, mobile, 3L);
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_offers, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View tariffs = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        RecyclerView plans = tariffs.findViewById(R.id.rvSubscriptions);
        // The list is filled asynchronously from the server. Two cards are expected, and every
        // caller treats position 0 as the weekly plan.
        AppHarness.idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 2);
        // Without an explicit measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        plans.measure(1080, 1920);
        plans.layout(0, 0, 1080, 1920);
        plans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardView).performClick();
        // Three seconds of main-looper time let the work posted by the card click run before Next
        // reads the selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With daysLeft above zero, this click shows a refusal toast instead of starting
        // PaymentsActivity.
        tariffs.findViewById(R.id.btnNext).performClick();
        return dash;
    }

    @Test
    public void aPaidPlanIsRecordedAndShownInTheProfile() throws Exception {
        pickWeeklyPlan("9845088888", 0);
        PaymentsActivity pay = AppHarness.followStartedActivity();
        assertEquals("Weekly", ((TextView) pay.findViewById(R.id.tvSubscriptionTitle)).getText().toString());
        // The payable total includes the registration fee: 298 is 199 for the plan plus the 99
        // sent below as registration_amount, and the already-registered case shows 199 alone.
        assertEquals("₹ 298", ((TextView) pay.findViewById(R.id.tvNetPayable)).getText().toString());

        // Both must be queued before the click: Checkout reports pay_P1 as paid, and the server
        // can then capture pay_P1 for 298.
        Checkout.reportNextPaymentPaid("pay_P1");
        harness.server.capturePayment("pay_P1", 298);
        pay.findViewById(R.id.btnPayment).performClick();
        // Waits on the application's queue of started activities; the entry queued here is the
        // dashboard followed below.
        AppHarness.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        StubServer.Request bought = null;
        // Keeps the last POST among the requests to the payments path; if none was sent, bought
        // stays null and the next assertion throws.
        for (StubServer.Request r : harness.server.requests("/api/v2/payments")) if (r.method.equals("POST")) bought = r;
        assertEquals("21", bought.fields.get("subscription_plan_id"));
        assertEquals("99", bought.fields.get("registration_amount"));
        // The success toast ends with the id of the subscription the server now holds for the
        // stored user.
        assertEquals(pay.getString(R.string.subscription_done_successfully) + " "
                + harness.server.user(AppPrefs.getStore().getUserId()).getAsJsonObject("subscription").get("id").getAsLong(),
                ShadowToast.getTextOfLatestToast());

        DashBoardActivity dash = AppHarness.followStartedActivity();
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView plan = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.tvSubscription);
        // idleUntil keeps running the looper until the profile's refreshed plan line matches this
        // text.
        AppHarness.idleUntil(() -> "60 free minutes a day for 7 days".equals(plan.getText().toString()));
    }

    @Test
    public void eachPlanCardShowsTheFreeMinutesOfEachVehicleType() throws Exception {
        // No KYC or plan days are seeded, since this test only reads the listed cards.
        harness.signedUpRider("9845088811");
        DashBoardActivity dash = LoginTest.logIn(harness, "9845088811", 3L);
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_offers, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView plans = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.rvSubscriptions);
        AppHarness.idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 2);
        plans.measure(1080, 1920);
        plans.layout(0, 0, 1080, 1920);
        View weekly = plans.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("60min", ((TextView) weekly.findViewById(R.id.tvCycleFreeTime)).getText().toString());
        assertEquals("30min", ((TextView) weekly.findViewById(R.id.tvECycleFreeTime)).getText().toString());
    }

    @Test
    public void aRiderWhoPaidTheRegistrationFeeBeforeIsNotChargedItAgain() throws Exception {
        UserResponse account = harness.signedUpRider("9845088822");
        // Set before pickWeeklyPlan logs in, so the login reply already marks the rider as
        // registered.
        harness.server.user(account.user.userId).addProperty("registered", true);
        pickWeeklyPlan("9845088822", 0);
        PaymentsActivity pay = AppHarness.followStartedActivity();
        assertEquals(View.GONE, pay.findViewById(R.id.trRegister).getVisibility());
        assertEquals("₹ 199", ((TextView) pay.findViewById(R.id.tvNetPayable)).getText().toString());
    }

    @Test
    public void aPaidPlanEndsOnTheDashboardWhenNoUserIsStored() throws Exception {
        pickWeeklyPlan("9845088833", 0);
        PaymentsActivity pay = AppHarness.followStartedActivity();
        // Removing the stored user after the payments screen opened checks that the flow still
        // reaches the dashboard and still posts the payment id.
        AppPrefs.getStore().remove("user");
        Checkout.reportNextPaymentPaid("pay_P3");
        harness.server.capturePayment("pay_P3", 298);
        pay.findViewById(R.id.btnPayment).performClick();
        AppHarness.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(DashBoardActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        StubServer.Request bought = null;
        for (StubServer.Request r : harness.server.requests("/api/v2/payments")) if (r.method.equals("POST")) bought = r;
        assertEquals("pay_P3", bought.fields.get("payment_id"));
    }

    @Test
    public void aNewPlanIsRefusedWhileTheCurrentOneHasDaysLeft() throws Exception {
        // Five days left makes Next refuse, and the toast carries the same count.
        DashBoardActivity dash = pickWeeklyPlan("9845099999", 5);
        assertEquals("You already have an active plan with 5 days left", ShadowToast.getTextOfLatestToast());
        // Checks the dashboard's own start queue, since the refusal must not open
        // PaymentsActivity.
        assertNull(shadowOf(dash).peekNextStartedActivity());
    }
}

/*
 * Tests the wallet top-up. openWallet signs a rider up directly with the server, marks the KYC
 * complete, logs in, opens the wallet from the drawer and waits for its loader. addMoney taps add
 * money, follows the started PaymentsActivity, lays out the denomination grid and picks position
 * 1. A paid test calls Checkout.reportNextPaymentPaid with a payment id and registers the same id
 * with harness.server.capturePayment before tapping pay, then checks the recharge request and the
 * toast. Without those calls the checkout reports failure, and no recharge is requested.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.navigation.NavigationView;
import com.razorpay.Checkout;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import denominations.DenominationListResponse;
import zalbevex.ApiClient;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPrefs;
import app.account.UserResponse;

/** Drawer → wallet (KYC done) → add money: a denomination, the checkout, the recharge the server records. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    /** Logs in a rider whose KYC the operator has approved and opens the wallet from the drawer. */
    static View openWallet(AppHarness harness, DashBoardActivity[] dash) throws Exception {
        // the rider signed up earlier (here: straight against the server) and the operator approved the KYC
        UserResponse account = harness.signedUpRider("9845077777");
        harness.server.user(account.user.userId).addProperty("is_kyc_completed", true);
        dash[0] = LoginTest.logIn(harness, "9845077777");
        ((NavigationView) dash[0].findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_account, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The loader may never have been created, so either null or hidden counts as finished.
        AppHarness.idleUntil(() -> dash[0].progressDialog == null || !dash[0].progressDialog.isShowing());
        return dash[0].getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private PaymentsActivity addMoney(View wallet) {
        wallet.findViewById(R.id.btnAddMoney).performClick();
        PaymentsActivity pay = AppHarness.followStartedActivity();
        RecyclerView grid = pay.findViewById(R.id.rvDenominationPayments);
        AppHarness.idleUntil(() -> grid.getAdapter() != null);
        // The grid is measured and laid out by hand, so its view holders exist before one is
        // looked up by position.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // Position 1 is the 200 denomination, as the "₹ 200" net payable and the parcel test's
        // data.get(1) show.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        return pay;
    }

    @Test
    public void aPaidRechargeIsRecordedAndTheNewBalanceShown() throws Exception {
        View wallet = openWallet(harness, new DashBoardActivity[1]);
        PaymentsActivity pay = addMoney(wallet);
        assertEquals("₹ 200", ((TextView) pay.findViewById(R.id.tvNetPayable)).getText().toString());

        Checkout.reportNextPaymentPaid("pay_T1");
        harness.server.capturePayment("pay_T1", 200);
        pay.findViewById(R.id.btnPayment).performClick();
        // The wait ends when the app starts its next activity after the recharge.
        AppHarness.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        assertEquals("pay_T1", harness.server.requests("/api/v1/payments/recharge").get(0).fields.get("payment_id"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("200"));
        // The stored user JSON must carry the new balance of 200.
        assertTrue(AppPrefs.getStore().getString("user").contains("\"balance\":200.0"));
    }

    @Test
    public void aPaidRechargeEndsOnTheDashboardWhenNoUserIsStored() throws Exception {
        PaymentsActivity pay = addMoney(openWallet(harness, new DashBoardActivity[1]));
        // With no stored user, the paid recharge must end on the dashboard instead.
        AppPrefs.getStore().remove("user");
        Checkout.reportNextPaymentPaid("pay_T2");
        harness.server.capturePayment("pay_T2", 200);
        pay.findViewById(R.id.btnPayment).performClick();
        AppHarness.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        assertEquals(DashBoardActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("200"));
    }

    @Test
    public void anUnpaidCheckoutRecordsNothing() throws Exception {
        PaymentsActivity pay = addMoney(openWallet(harness, new DashBoardActivity[1]));
        // Nothing marks this checkout as paid, so it reports failure, and the toast shows code 0
        // with its message.
        pay.findViewById(R.id.btnPayment).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Payment failed: 0 Payment not completed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, harness.server.requests("/api/v1/payments/recharge").size());
    }

    @Test
    public void theServersDenominationsSurviveAParcel() throws Exception {
        // as the server sends them: no messages, no timestamps
        UserResponse rider = harness.signedUpRider("9845077778");
        // Denominations are fetched with the rider's email, token, 3 and user id, as the server
        // sends them.
        DenominationListResponse list = ApiClient.getApi().getDenominations(rider.user.email, rider.authenticationToken, 3, rider.user.userId).execute().body();
        DenominationListResponse back = CityTest.throughParcel(list, DenominationListResponse.CREATOR);
        assertEquals(3, back.data.size());
        assertEquals(200.0, back.data.get(1).value, 0.0);
        // A missing createdAt reads back null, alongside the 3 items and the 200 value at index 1.
        assertEquals(null, back.data.get(1).createdAt);
    }
}

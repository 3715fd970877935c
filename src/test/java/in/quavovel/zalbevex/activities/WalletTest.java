/*
 * Checks the wallet screen against the stub server. A payment captured at the gateway is recharged
 * through the API before login. The drawer's account item then opens the wallet, where the test
 * waits for the one transaction and the balance. It selects the second filter tab and checks that
 * a fresh history request asked for debits and emptied the list. A second test round-trips a
 * Gson-built Transaction without remarks.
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
import com.google.android.material.tabs.TabLayout;
import app.account.UserResponse;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import app.transactions.Transaction;
import com.google.gson.Gson;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;
import zalbevex.ApiClient;

/** Drawer → wallet: the balance, the transactions, and the debit filter asking the server again. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    private java.util.List<StubServer.Request> history() {
        java.util.List<StubServer.Request> out = new java.util.ArrayList<>();
        // The server's prefix match also returns /api/v1/payments/recharge and other subpaths, so
        // only exact history requests are kept: one after the first load, two after the tab
        // change.
        for (StubServer.Request r : harness.server.requests("/api/v1/payments")) if (r.path.equals("/api/v1/payments")) out.add(r);
        return out;
    }

    @Test
    public void theWalletShowsBalanceAndTransactionsByFilter() throws Exception {
        // a KYC-approved rider who recharged ₹ 200 earlier, on another phone
        UserResponse account = harness.signedUpRider("9845066666");
        // user() returns the server's live JSON object rather than a copy, so this property is
        // what later responses carry.
        harness.server.user(account.user.userId).addProperty("is_kyc_completed", true);
        // The stub's recharge credits only an id registered here and removes it, so pay_W1 works
        // once.
        harness.server.capturePayment("pay_W1", 200);
        ApiClient.getApi().rechargePayment(account.user.email, account.authenticationToken, account.user.userId, "pay_W1", "recharge").execute();

        DashBoardActivity dash = LoginTest.logIn(harness, "9845066666");
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_account, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View wallet = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        RecyclerView list = wallet.findViewById(R.id.rvPayments);
        // One item, because the stub's history holds only the recharge credit for this rider.
        AppHarness.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(((TextView) wallet.findViewById(R.id.tvBalance)).getText().toString().contains("200"));

        ((TabLayout) wallet.findViewById(R.id.tabPaymentFilter)).getTabAt(1).select();
        AppHarness.idleUntil(() -> history().size() == 2);
        // The stub filters history by transaction_type, and this rider has only a credit, so the
        // debit page is empty.
        AppHarness.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("debit", history().get(1).fields.get("transaction_type"));
    }

    @Test
    public void aTransactionWithoutRemarksSurvivesAParcel() {
        Transaction credit = new Gson().fromJson("{\"id\":5,\"transaction_type\":\"credit\",\"amount\":200.0,\"balance_after\":200.0,\"created_at\":\"2024-01-02\"}", Transaction.class);
        Transaction back = CityTest.throughParcel(credit, Transaction.CREATOR);
        assertEquals("credit", back.transactionType);
        assertEquals(200.0, back.balanceAfter, 0.0);
        // The JSON has no remarks, so Gson leaves the field null and the round trip must keep it
        // null.
        assertEquals(null, back.remarks);
    }
}

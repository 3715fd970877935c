/*
 * Reacts to tab selection in the account screen's payment list. It records the tab position,
 * clears allPayments, sets filterType to 1 and picks a payment filter from the position, then
 * calls AccountFragment.loadPayments. Reselecting or leaving a tab does nothing.
 */
package app.ui;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.transactions.Transaction;
import kotlin.jvm.internal.Intrinsics;

public final class PaymentsTabListener implements TabLayout.OnTabSelectedListener {

    public final AccountFragment fragment;

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        AccountFragment accountFragment = this.fragment;
        // Throws if the TabLayout passes a null tab.
        Intrinsics.checkNotNull(tab);
        // The tab position picks the filter below.
        accountFragment.tabPosition = tab.getPosition();
        accountFragment = this.fragment;
        String filter;
        ArrayList<Transaction> payments;
        // Tab 0 maps to "all", tab 1 to "debit", and any other position, e.g. 2, to "credit"; the
        // three branches differ only in that string.
        switch (accountFragment.tabPosition) {
            case 0:
                payments = this.fragment.allPayments;
                if (payments == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("allPayments");
                }

                payments.clear();
                accountFragment = this.fragment;
                accountFragment.filterType = 1;
                filter = "all";
                accountFragment.paymentFilter = filter;
                break;
            case 1:
                payments = this.fragment.allPayments;
                if (payments == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("allPayments");
                }

                payments.clear();
                accountFragment = this.fragment;
                accountFragment.filterType = 1;
                filter = "debit";
                accountFragment.paymentFilter = filter;
                break;
            default:
                payments = this.fragment.allPayments;
                if (payments == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("allPayments");
                }

                payments.clear();
                accountFragment = this.fragment;
                accountFragment.filterType = 1;
                filter = "credit";
                accountFragment.paymentFilter = filter;
        }

        // Runs after the list was emptied and the new filter set, so the reload reads the updated
        // paymentFilter.
        this.fragment.loadPayments();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    public PaymentsTabListener(AccountFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Click handler for the tariff fragment: each tap flips subscriptionPending and clears any
 * selected subscription, so a plan picked before the tap never survives it. It then refreshes the
 * payment option.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ScanToggleLambda extends Lambda implements Function1 {

    public final TariffFragment fragment;

    @Override
    public final Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((View) it, "it");
        this.fragment.subscriptionPending = !this.fragment.subscriptionPending;
        this.fragment.selectedSubscription = null;
        // The refresh runs last so it sees both the new flag and the cleared selection.
        this.fragment.updatePaymentOption();
        return Unit.INSTANCE;
    }

    public ScanToggleLambda(TariffFragment tariffFragment) {
        super(1);
        this.fragment = tariffFragment;
    }
}

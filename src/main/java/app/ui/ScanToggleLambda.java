package app.ui;

import android.view.View;

import checks.Intrinsics;
import functions.UnaryFunction;
import lambdas.LambdaBase;
import results.VoidResult;

/**
 * Toggles subscriptionPending and clears the chosen plan so the payment options are rebuilt
 * without a stale selection.
 */
public final class ScanToggleLambda extends LambdaBase implements UnaryFunction {

    public final TariffFragment fragment;

    @Override
    public final Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((View) it, "it");
        this.fragment.subscriptionPending = !this.fragment.subscriptionPending;
        this.fragment.selectedSubscription = null;
        this.fragment.updatePaymentOption();
        return VoidResult.INSTANCE;
    }

    public ScanToggleLambda(TariffFragment tariffFragment) {
        super(1);
        this.fragment = tariffFragment;
    }
}

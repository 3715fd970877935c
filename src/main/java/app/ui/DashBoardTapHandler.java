package app.ui;

import android.view.View;

import checks.Intrinsics;
import functions.UnaryFunction;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import lambdas.LambdaBase;
import results.VoidResult;

/**
 * Click callback that passes any tap on its view to the dashboard fragment's action handler with
 * action 1.
 */
public final class DashBoardTapHandler extends LambdaBase implements UnaryFunction {

    public final DashBoardFragment fragment;

    @Override
    public final Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((View) it, "it");
        DashBoardFragment.handleAction(this.fragment, 1);
        return VoidResult.INSTANCE;
    }

    public DashBoardTapHandler(DashBoardFragment dashBoardFragment) {
        super(1);
        this.fragment = dashBoardFragment;
    }
}

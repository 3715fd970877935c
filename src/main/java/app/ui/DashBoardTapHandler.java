/*
 * Click handler, as a one-argument Kotlin function over the clicked view, that forwards the tap to
 * the dashboard fragment's static handleAction with action 1 and returns Unit.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class DashBoardTapHandler extends Lambda implements Function1 {

    public final DashBoardFragment fragment;

    @Override
    public final Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((View) it, "it");
        // The view is only null-checked, so the same action runs whichever view the handler is
        // attached to.
        DashBoardFragment.handleAction(this.fragment, 1);
        return Unit.INSTANCE;
    }

    public DashBoardTapHandler(DashBoardFragment dashBoardFragment) {
        super(1);
        this.fragment = dashBoardFragment;
    }
}

/*
 * Click handler, as a one-argument Kotlin function over the clicked view, that calls the dashboard
 * fragment's static selectVehicle with 1 and returns Unit. The view itself is only null-checked.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class RideFragmentTapHandler extends Lambda implements Function1 {

    public final DashBoardFragment fragment;

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((View) obj, "it");
        DashBoardFragment.selectVehicle(this.fragment, 1);
        return Unit.INSTANCE;
    }

    public RideFragmentTapHandler(DashBoardFragment locationFragment) {
        super(1);
        this.fragment = locationFragment;
    }
}

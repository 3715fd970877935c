/*
 * Click callback that calls DashBoardFragment.toggleVehicleType with false, the counterpart of
 * ShowProgressClickHandler, which passes true; the clicked view is only null-checked and Unit is
 * returned for Kotlin callers.
 */
package app.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class HideProgressClickHandler extends Lambda implements Function1 {

    public final DashBoardFragment fragment;

    public HideProgressClickHandler(DashBoardFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((View) it, "it");
        DashBoardFragment.toggleVehicleType(this.fragment, false);
        return Unit.INSTANCE;
    }
}

/*
 * Click callback that calls DashBoardFragment.toggleVehicleType with true, the counterpart of
 * HideProgressClickHandler's false; the clicked view is only null-checked, and Unit is returned so
 * it fits a Kotlin one-argument function.
 */
package app.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class ShowProgressClickHandler extends Lambda implements Function1 {

    public final DashBoardFragment fragment;

    public ShowProgressClickHandler(DashBoardFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((View) it, "it");
        DashBoardFragment.toggleVehicleType(this.fragment, true);
        return Unit.INSTANCE;
    }
}

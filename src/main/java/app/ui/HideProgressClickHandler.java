package app.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Click handler that calls LocationFragment.toggleVehicleType with false. ShowProgressClickHandler
 * passes true.
 */
public final class HideProgressClickHandler extends Lambda implements Function1 {

    public final LocationFragment fragment;

    public HideProgressClickHandler(LocationFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((View) it, "it");
        LocationFragment.toggleVehicleType(this.fragment, false);
        return Unit.INSTANCE;
    }
}

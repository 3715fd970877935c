/*
 * Click callback for a Kotlin one-argument function slot: it null-checks the clicked view, calls
 * DashBoardFragment.toggleRideType on the fragment it holds with false, and returns Unit.
 */
package app.ui;

import android.view.View;

import in.quavovel.zalbevex.fragments.DashBoardFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DashBoardToggleClickHandler extends Lambda implements Function1 {

    public final DashBoardFragment fragment;

    public DashBoardToggleClickHandler(DashBoardFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((View) it, "it");
        // The flag is fixed at false here, so this handler only ever drives that one direction of
        // toggleRideType.
        DashBoardFragment.toggleRideType(this.fragment, false);
        return Unit.INSTANCE;
    }
}

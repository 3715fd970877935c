/*
 * Click action for a dialog button that closes the dialog and then calls startRideTimer on the
 * DashBoardFragment it was built with.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

/**
 * Function1 that receives the clicked View, null-checks it, and otherwise ignores it; it returns
 * Unit.
 */
public final class DismissAndResetClickHandler extends Lambda implements Function1 {
    public final AppCompatDialog dialog;
    public final DashBoardFragment fragment;

    public DismissAndResetClickHandler(AppCompatDialog dialog, DashBoardFragment fragment) {
        super(1);
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((View) obj, "it");
        this.dialog.dismiss();
        this.fragment.startRideTimer();
        return Unit.INSTANCE;
    }
}

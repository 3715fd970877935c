/*
 * Opens or closes the DashBoardActivity drawer from a DashBoardFragment click. The host must be
 * that activity type.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import in.quavovel.zalbevex.activities.DashBoardActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class MenuOpenClick extends Lambda implements Function1 {

    public final DashBoardFragment fragment;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        FragmentActivity activity = fragment.hostActivity;
        // hostActivity is read when the click happens. If it is null the handler throws, and if it
        // is another activity type the cast throws ClassCastException.
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        } else {
            ((DashBoardActivity) activity).toggleDrawer();
        }
        return Unit.INSTANCE;
    }

    public MenuOpenClick(DashBoardFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}

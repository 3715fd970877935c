/*
 * Click handler, as a one-argument Kotlin function over the clicked view, that asks the tariff
 * fragment's hosting dashboard activity to toggle its drawer and returns Unit.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import in.quavovel.zalbevex.activities.DashBoardActivity;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ActivityHomeLambda extends Lambda implements Function1 {

    public final TariffFragment fragment;

    @Override
    public final Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((View) it, "it");
        // mContext is late-initialised, so reading it before it is set throws the
        // uninitialised-property exception instead of a NullPointerException. The cast below
        // throws ClassCastException if the host is not a DashBoardActivity.
        FragmentActivity mContext = this.fragment.mContext;
        if (mContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        ((DashBoardActivity) mContext).toggleDrawer();
        return Unit.INSTANCE;
    }

    public ActivityHomeLambda(TariffFragment tariffFragment) {
        super(1);
        this.fragment = tariffFragment;
    }
}

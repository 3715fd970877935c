/*
 * Click callback that calls toggleDrawer on the activity hosting the AccountFragment it holds,
 * after null-checking the clicked view.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import in.quavovel.zalbevex.activities.DashBoardActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HomeClickHandler extends Lambda implements Function1 {

    public final AccountFragment activityHolder;

    public HomeClickHandler(AccountFragment activityHolder) {
        super(1);
        this.activityHolder = activityHolder;
    }

    @Override
    public Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((View) it, "it");
        // A null mContext throws the uninitialized-property exception; the cast that follows also
        // needs the host to be a DashBoardActivity, or it throws ClassCastException.
        FragmentActivity context = this.activityHolder.mContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }

        ((DashBoardActivity) context).toggleDrawer();
        return Unit.INSTANCE;
    }
}

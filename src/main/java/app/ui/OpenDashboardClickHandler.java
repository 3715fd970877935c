/*
 * Click action for RegistrationFragment that calls toggleDrawer on its host DashBoardActivity.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import in.quavovel.zalbevex.activities.DashBoardActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OpenDashboardClickHandler extends Lambda implements Function1 {
    public final RegistrationFragment owner;

    public OpenDashboardClickHandler(RegistrationFragment requestStationFragment) {
        super(1);
        this.owner = requestStationFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((View) obj, "it");
        // The context field must hold a DashBoardActivity: another activity type throws
        // ClassCastException, and null throws UninitializedPropertyAccessException.
        FragmentActivity context = this.owner.context;
        if (context != null) {
            ((DashBoardActivity) context).toggleDrawer();
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mContext");
        throw null;
    }
}

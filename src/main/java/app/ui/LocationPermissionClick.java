package app.ui;

import android.view.View;

import app.parking.RideDialogs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Home-screen version of PermissionRequestClick. It opens the same issue dialog through
 * RideDialogs.dialogs.
 */
public final class LocationPermissionClick extends Lambda implements Function1 {

    public final HomeFragment fragment;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        RideDialogs.DialogHelper dialogHelper = RideDialogs.dialogs;
        androidx.fragment.app.s_2 activity = fragment.mContext;
        // An unset mContext throws instead of skipping the dialog.
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        } else {
            dialogHelper.showIssueDialog(activity);
            return Unit.INSTANCE;
        }
    }

    public LocationPermissionClick(HomeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}

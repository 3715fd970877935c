/*
 * Click handler that shows the RideDialogs issue dialog on the DashBoardFragment's host activity.
 * It throws UninitializedPropertyAccessException when the fragment has no host activity yet.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.parking.RideDialogs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class LocationPermissionClick extends Lambda implements Function1 {

    public final DashBoardFragment fragment;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        RideDialogs.DialogHelper dialogHelper = RideDialogs.dialogs;
        FragmentActivity activity = fragment.hostActivity;
        // A null hostActivity means the click came before the fragment had a host, and no dialog
        // is shown.
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        } else {
            dialogHelper.showIssueDialog(activity);
            return Unit.INSTANCE;
        }
    }

    public LocationPermissionClick(DashBoardFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}

/*
 * Click handler that passes the DashBoardFragment's host activity to RideDialogs.showIssueDialog.
 * A fragment with no host activity yet makes the click throw.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.parking.RideDialogs;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PermissionRequestClick extends Lambda implements Function1 {

    public final DashBoardFragment fragment;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        RideDialogs.DialogHelper dialogHelper = RideDialogs.dialogs;
        FragmentActivity activity = fragment.hostActivity;
        // The dialog helper needs a live activity, so a missing hostActivity throws
        // UninitializedPropertyAccessException instead of showing nothing.
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        } else {
            dialogHelper.showIssueDialog(activity);
            return Unit.INSTANCE;
        }
    }

    public PermissionRequestClick(DashBoardFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}

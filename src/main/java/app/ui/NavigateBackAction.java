/*
 * Click handler for the info screen's back control. On the dashboard activity it toggles the
 * drawer instead of leaving; on any other activity it does a normal back press. The fragment's
 * activity field must be set, or a Kotlin UninitializedPropertyAccessException is thrown.
 */
package app.ui;

import android.view.View;

import androidx.activity.ComponentActivity;

import in.quavovel.zalbevex.activities.DashBoardActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NavigateBackAction extends Lambda implements Function1 {
    public final InfoFragment fragment;

    @Override
    public final Object invoke(Object obj) {
        // The View argument is only checked for null and plays no further part.
        Intrinsics.checkNotNullParameter((View) obj, "it");
        ComponentActivity activity = this.fragment.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        } else if (activity instanceof DashBoardActivity) {
            ((DashBoardActivity) activity).toggleDrawer();
        } else {
            activity.onBackPressed();
        }
        return Unit.INSTANCE;
    }

    public NavigateBackAction(InfoFragment habitCircleFragment) {
        super(1);
        this.fragment = habitCircleFragment;
    }
}

package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import in.quavovel.zalbevex.activities.DashBoardActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Drawer toggle for AppIssueFragment. It reads the fragment's context at click time, and that
 * field is only set in onAttach.
 */
public final class AppIssueDrawerClick extends Lambda implements Function1 {

    public final AppIssueFragment fragment;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        FragmentActivity activity = fragment.context;
        // Before onAttach runs, context is null and this throws. After that, the host must be a
        // DashBoardActivity for the cast.
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        } else {
            ((DashBoardActivity) activity).toggleDrawer();
        }
        return Unit.INSTANCE;
    }

    public AppIssueDrawerClick(AppIssueFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}

/*
 * Click callback that sends the user back by asking the fragment's host activity to handle a back
 * press. A null hostContext raises UninitializedPropertyAccessException naming mContext.
 */
package app.ui;

import android.view.View;

import androidx.activity.ComponentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BackPressClickHandler
        extends Lambda
        implements Function1 {

    public BackPressClickHandler(CycleIssueFragment activity) {
        super(1);
        this.activity = activity;
    }

    public final CycleIssueFragment activity;

    public final Object invoke(Object view) {
        // The clicked view is only null-checked, and Unit is returned so the object fits a
        // one-argument Kotlin function type.
        Intrinsics.checkNotNullParameter((View) view, "it");
        ComponentActivity componentActivity = this.activity.hostContext;
        if (componentActivity != null) {
            componentActivity.onBackPressed();
            return Unit.INSTANCE;
        }

        Intrinsics.throwUninitializedPropertyAccessException("mContext");
        throw null;
    }
}

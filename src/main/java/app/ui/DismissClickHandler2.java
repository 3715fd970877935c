/*
 * Click action that only dismisses the dialog it was built with.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DismissClickHandler2 extends Lambda implements Function1 {
    public final AppCompatDialog dialog;

    public DismissClickHandler2(AppCompatDialog dialog) {
        super(1);
        this.dialog = dialog;
    }

    @Override
    public final Object invoke(Object obj) {
        // A null view throws here, before the dialog is touched; any other view is ignored.
        Intrinsics.checkNotNullParameter((View) obj, "it");
        this.dialog.dismiss();
        return Unit.INSTANCE;
    }
}

/*
 * Click callback that closes the dialog it was built with. The view argument must be non-null but
 * is otherwise ignored, and Unit is returned.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DismissClickHandler
        extends Lambda
        implements Function1 {

    public DismissClickHandler(AppCompatDialog dialog) {
        super(1);
        this.dialog = dialog;
    }

    public final AppCompatDialog dialog;

    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        dialog.dismiss();
        return Unit.INSTANCE;
    }


}

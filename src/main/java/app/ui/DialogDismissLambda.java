/*
 * Click handler, as a one-argument Kotlin function, that dismisses the dialog it was built with,
 * whatever view triggered it, and returns Unit.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class DialogDismissLambda extends Lambda implements Function1 {

    /**
     * Set once in the constructor and held for as long as the handler lives.
     */
    public final AppCompatDialog dialog;

    @Override
    public final Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((View) it, "it");
        this.dialog.dismiss();
        return Unit.INSTANCE;
    }

    public DialogDismissLambda(AppCompatDialog actionDialog) {
        super(1);
        this.dialog = actionDialog;
    }
}

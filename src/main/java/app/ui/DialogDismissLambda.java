package app.ui;

import android.view.View;

import checks.Intrinsics;
import dialogs.ActionDialog;
import functions.UnaryFunction;
import lambdas.LambdaBase;
import results.VoidResult;

/**
 * Click callback that closes its dialog; the tapped view is only null-checked.
 */
public final class DialogDismissLambda extends LambdaBase implements UnaryFunction {

    public final ActionDialog dialog;

    @Override
    public final Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((View) it, "it");
        this.dialog.dismiss();
        return VoidResult.INSTANCE;
    }

    public DialogDismissLambda(ActionDialog actionDialog) {
        super(1);
        this.dialog = actionDialog;
    }
}

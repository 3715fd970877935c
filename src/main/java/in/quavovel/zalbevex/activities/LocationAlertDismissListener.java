/*
 * Click handler written as a one-argument Kotlin function. LoginActivity uses it for the OK button
 * of the alert shown when the GPS check fails. invoke ignores the view, dismisses the dialog,
 * finishes the login activity and returns Unit.
 */
package in.quavovel.zalbevex.activities;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.Unit;

public final class LocationAlertDismissListener extends Lambda implements Function1 {
    public final AppCompatDialog dialog;
    public final LoginActivity activity;

    public LocationAlertDismissListener(AppCompatDialog dialog, LoginActivity activity) {
        super(1);
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object view) {
        dialog.dismiss();
        activity.finish();
        return Unit.INSTANCE;
    }
}

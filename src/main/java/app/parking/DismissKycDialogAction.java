/*
 * Handles a dialog button: it closes the dialog and sets the preference show_kyc_dialog to false
 * in the store from AppPrefs.
 */
package app.parking;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import prefs.AppPrefs;

public final class DismissKycDialogAction extends Lambda<Unit> implements Function1<View, Unit> {
    public final AppCompatDialog dialog;

    public DismissKycDialogAction(AppCompatDialog actionDialog) {
        super(1);
        this.dialog = actionDialog;
    }

    @Override
    public final Unit invoke(View view) {
        // The dialog is closed before the preference write.
        this.dialog.dismiss();
        AppPrefs.getPreferenceStore().putBoolean("show_kyc_dialog", false);
        return Unit.INSTANCE;
    }
}

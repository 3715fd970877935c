package app.ui;

import android.view.View;

import checks.Intrinsics;
import dialogs.ActionDialog;
import in.quavovel.zalbevex.fragments.ProfileFragment;

/**
 * Click listener that dismisses its dialog; mode selects a branch, but both branches only call
 * dismiss.
 */
public final class DialogDismissListener implements View.OnClickListener {

    public final int mode;
    public final ActionDialog dialog;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ActionDialog dialog = this.dialog;
                ProfileFragment.Companion companion = ProfileFragment.companion;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                return;
            default:
                ActionDialog dialog2 = this.dialog;
                Intrinsics.checkNotNullParameter(dialog2, "$dialog");
                dialog2.dismiss();
                return;

        }
    }

    /**
     * Mode 0 and any other value end up behaving the same.
     */
    public DialogDismissListener(ActionDialog actionDialog, int mode) {
        this.mode = mode;
        this.dialog = actionDialog;
    }
}

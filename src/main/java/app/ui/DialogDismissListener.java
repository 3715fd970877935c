/*
 * Click listener that dismisses the dialog passed in at construction. The mode field picks a
 * switch branch, and both branches dismiss that same dialog, so every mode value ends with the
 * dialog closed.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import in.quavovel.zalbevex.fragments.ProfileFragment;
import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissListener implements View.OnClickListener {

    /**
     * 0 takes the first branch, and any other value takes the default branch.
     */
    public final int mode;
    public final AppCompatDialog dialog;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                AppCompatDialog dialog = this.dialog;
                ProfileFragment.Companion companion = ProfileFragment.companion;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                return;
            default:
                AppCompatDialog dialog2 = this.dialog;
                Intrinsics.checkNotNullParameter(dialog2, "$dialog");
                dialog2.dismiss();
                return;

        }
    }

    public DialogDismissListener(AppCompatDialog actionDialog, int mode) {
        this.mode = mode;
        this.dialog = actionDialog;
    }
}

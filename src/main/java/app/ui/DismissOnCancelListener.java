/*
 * Cancel listener that dismisses the bottom-sheet dialog it holds when a cancel event reaches it.
 */
package app.ui;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;

public final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    public final BottomSheetDialog dialog;

    public DismissOnCancelListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = this.dialog;
        // The null check is on the held dialog. The DialogInterface passed in is not used.
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.dismiss();
    }
}

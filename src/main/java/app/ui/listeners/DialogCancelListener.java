/*
 * Cancel listener that dismisses the bottom sheet dialog it was built with, whichever dialog
 * raised the cancel.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import in.quavovel.zalbevex.activities.DashBoardActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final BottomSheetDialog dialog;

    public DialogCancelListener(BottomSheetDialog bottomSheetDialog) {
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        BottomSheetDialog sheetDialog = this.dialog;
        int defaultIndex = DashBoardActivity.DEFAULT_INDEX;
        // The stored sheet is dismissed rather than the dialogInterface passed in.
        sheetDialog.dismiss();
    }
}

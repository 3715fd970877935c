/*
 * Stateless button listener that only dismisses whichever dialog was clicked, so the single
 * INSTANCE can be reused across dialogs.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogDismissListener2 implements DialogInterface.OnClickListener {
    public static final DialogDismissListener2 INSTANCE = new DialogDismissListener2();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

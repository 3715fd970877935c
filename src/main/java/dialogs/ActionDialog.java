package dialogs;

import android.content.Context;

/**
 * The payments screen's dialogs; the same dialog as {@link dialog.ActionDialog}.
 */
public class ActionDialog extends dialog.ActionDialog {

    public ActionDialog(Context context, int theme) {
        super(context, theme);
    }
}

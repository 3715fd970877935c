package dialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The profile screen's progress and subscription dialogs: an AppCompatDialog with a theme.
 */
public class ActionDialog extends AppCompatDialog {

    public ActionDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Requests a window feature before the content is set (1 = no title bar). */
    public final boolean requestFeature(int featureId) {
        return supportRequestWindowFeature(featureId);
    }
}

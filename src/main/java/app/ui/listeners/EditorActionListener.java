/*
 * Handles the keyboard action key for one of two targets, chosen by mode. In mode 0 the target is
 * a QRScanActivity, and the text of its etSerialNo field goes to handleScanResult. In any other
 * mode the target is a LoginFragment, whose submitForm is called. Only action ids 0, 4 and 6 are
 * acted on and reported as handled.
 */
package app.ui.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.QRScanActivity;

import app.ui.LoginFragment;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final int mode;
    public final Object target;

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = true;
        switch (this.mode) {
            case 0: {
                QRScanActivity activity = (QRScanActivity) this.target;
                // unspecified, send and done actions submit the serial number
                if (actionId != 0 && actionId != 4 && actionId != 6) {
                    // Returning false for other action ids leaves them to the system's default
                    // handling.
                    handled = false;
                } else {
                    // String.valueOf turns a null Editable into the text "null" rather than
                    // throwing.
                    activity.handleScanResult(String.valueOf(((AppCompatEditText) activity.findCachedView(R.id.etSerialNo)).getText()));
                }
                return handled;
            }
            default: {
                LoginFragment fragment = (LoginFragment) this.target;
                if (actionId != 0 && actionId != 4 && actionId != 6) {
                    handled = false;
                } else {
                    fragment.submitForm();
                }
                return handled;
            }
        }
    }

    /**
     * target must be a QRScanActivity for mode 0 and a LoginFragment for any other mode, or
     * onEditorAction throws ClassCastException.
     */
    public EditorActionListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}

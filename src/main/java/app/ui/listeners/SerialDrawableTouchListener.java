/*
 * Touch handler for the etSerialNo field. It watches for a finger release over the field's
 * right-hand compound drawable and then passes the typed text to handleScanResult. It always
 * returns false, so the field still receives the touch.
 */
package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.QRScanActivity;

public final class SerialDrawableTouchListener implements View.OnTouchListener {

    public final QRScanActivity activity;

    public SerialDrawableTouchListener(QRScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        QRScanActivity activity = this.activity;
        // a release over the right-hand drawable submits the typed serial number
        if (event.getAction() == 1 && event.getRawX() >= (float)(((AppCompatEditText)activity.findCachedView(R.id.etSerialNo)).getRight() - ((AppCompatEditText)activity.findCachedView(R.id.etSerialNo)).getCompoundDrawables()[2].getBounds().width())) {
            activity.handleScanResult(String.valueOf(((AppCompatEditText)activity.findCachedView(R.id.etSerialNo)).getText()));
        }

        // Returning false leaves the event to the EditText, so focus and cursor placement still
        // happen.
        return false;
    }

}

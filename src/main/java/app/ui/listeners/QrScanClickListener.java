/*
 * Click handler for QRScanActivity with two cases. Mode 0 makes the etSerialNo field and the
 * ivConnect image visible. Any other mode hands the click to the static
 * QRScanActivity.handleClick, passing this listener's activity.
 */
package app.ui.listeners;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.QRScanActivity;

public final class QrScanClickListener implements View.OnClickListener {

    public final QRScanActivity activity;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((AppCompatEditText) this.activity.findCachedView(R.id.etSerialNo)).setVisibility(View.VISIBLE);
                ((AppCompatImageView) this.activity.findCachedView(R.id.ivConnect)).setVisibility(View.VISIBLE);
                return;
            default:
                // The static method takes the activity as its argument because it has no instance
                // of its own.
                QRScanActivity.handleClick(this.activity);
        }

    }

    public QrScanClickListener(QRScanActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}

/*
 * Click handler for KYCActivity with three cases: mode 0 sets imageSide to 1 and mode 1 sets it to
 * 2 before captureImage runs; any other mode finishes the activity.
 */
package app.ui.listeners;

import android.view.View;

import in.quavovel.zalbevex.activities.KYCActivity;

public final class KycClickListener implements View.OnClickListener {

    public final int mode;
    public final KYCActivity activity;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Set before captureImage, because the capture result handler picks the front URI
                // when imageSide is 1 and the back URI otherwise.
                this.activity.imageSide = 1;
                this.activity.captureImage();
                return;
            case 1:
                this.activity.imageSide = 2;
                this.activity.captureImage();
                return;
            default:
                this.activity.finish();
        }

    }

    public KycClickListener(KYCActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}

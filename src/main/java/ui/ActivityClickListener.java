/*
 * A click listener for the Aadhaar KYC screen whose action is picked by an int kind fixed at
 * construction. It either rehides the system bars, goes back, or sets which side the next capture
 * is for and then opens the camera.
 */
package ui;

import android.view.View;

import app.parking.ImmersiveModeHelper;
import in.quavovel.zalbevex.activities.AadharKycActivity;

/**
 * Taps on the Aadhaar KYC screen besides the capture buttons: 0 the background (the system bars
 * are hidden again), 1 Cancel (leaves the screen as Back does), 2 and 3 the front and back side
 * labels (capture that side, as a tap on its image does).
 */
public final class ActivityClickListener implements View.OnClickListener {

    public final AadharKycActivity activity;
    public final int kind;

    public ActivityClickListener(AadharKycActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ImmersiveModeHelper.hideSystemBars(activity);
                return;
            case 1:
                // Calls the activity's onBackPressed, so any override there runs just as for the
                // Back key.
                activity.onBackPressed();
                return;
            case 2:
                // imageSide is set before launchCamera so the capture is stored against this side;
                // 1 is the front.
                activity.imageSide = 1;
                activity.launchCamera();
                return;
            // Kind 3 and any other unlisted value land here and capture side 2, the back.
            default:
                activity.imageSide = 2;
                activity.launchCamera();
        }
    }
}

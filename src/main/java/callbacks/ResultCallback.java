/*
 * Only RESULT_OK counts as Bluetooth turned on, so a cancelled or dismissed prompt also gets the
 * toast; loadFragmentForType then runs in both cases, after any toast.
 */
package callbacks;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.DashBoardActivity;

/**
 * Result of the system "turn Bluetooth on" request started by DashBoardActivity.enableBluetooth.
 * Either way the first screen is shown; a refusal is told to the user first, since unlocking a
 * cycle needs Bluetooth.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {

    public final DashBoardActivity activity;
    public final int kind;

    public ResultCallback(DashBoardActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            activity.showToast(activity.getString(R.string.please_enable_bluetooth));
        }
        // This runs whatever the result, so it can be reached with Bluetooth still off.
        activity.loadFragmentForType();
    }
}

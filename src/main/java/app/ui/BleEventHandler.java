package app.ui;

import android.app.Activity;
import android.support.v4.media.StringHelpers;

import app.fragment.violations.DispatchTask;
import blecallback.BleCallback;
import bleerror.BleError;
import checks.Intrinsics;

/**
 * Moves BLE errors and incoming data onto the UI thread before the location fragment handles them.
 */
public final class BleEventHandler extends BleCallback {

    public final LocationFragment fragment;

    @Override
    public final void onError(BleError accessError) {
        LocationFragment fragment = this.fragment;
        // The error text is stored before posting so the UI task can read it.
        fragment.bleErrorMessage = accessError.description;
        StringHelpers.log("Coo Messages ", StringHelpers.concatChecked("ble error message ", fragment.bleErrorMessage, "message"), "CooRides");
        Activity activity = fragment.mContext;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        activity.runOnUiThread(new DelayedTaskRunnable(fragment, 1));
    }

    @Override
    public final void onData(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        final LocationFragment this$0 = this.fragment;
        // mContext must be set before the connection reports anything; otherwise these callbacks
        // throw.
        Activity activity = this$0.mContext;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        activity.runOnUiThread(new DispatchTask(this$0, data, 21));
    }

    public BleEventHandler(LocationFragment locationFragment) {
        this.fragment = locationFragment;
    }
}

/*
 * Read callback for a BLE read that the dashboard fragment starts. Both outcomes move their work
 * onto the UI thread through the fragment's activity. A failure first stores the exception's
 * description in readErrorMessage, and a success passes the raw bytes to a dispatch task.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;

import app.fragment.violations.AppDispatchTask;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.exception.BleException;
import kotlin.jvm.internal.Intrinsics;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class BleEventHandler extends BleReadCallback {

    public final DashBoardFragment fragment;

    @Override
    public final void onReadFailure(BleException exception) {
        DashBoardFragment fragment = this.fragment;
        // The message is stored on the fragment before the runnable is posted, so it is already
        // set when that runnable runs later on the UI thread.
        fragment.readErrorMessage = exception.getDescription();
        Log.d("CooRides", "Coo Messages " + "ble error message " + fragment.readErrorMessage);
        Activity activity = fragment.mContext;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        activity.runOnUiThread(new DelayedTaskRunnable(fragment, 1));
    }

    @Override
    public final void onReadSuccess(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        final DashBoardFragment this$0 = this.fragment;
        Activity activity = this$0.mContext;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        // The same byte array the library delivered is handed to the task, together with the
        // fragment it will act on.
        activity.runOnUiThread(new AppDispatchTask(this$0, data, 21));
    }

    public BleEventHandler(DashBoardFragment locationFragment) {
        this.fragment = locationFragment;
    }
}

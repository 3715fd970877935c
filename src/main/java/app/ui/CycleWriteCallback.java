/*
 * Reacts to the outcome of a BLE write for DashBoardFragment. Success and failure both lead to
 * command 5 being sent when the fragment's writeEnabled flag is set. A failure is first logged
 * with the pending operation and the exception's description.
 */
package app.ui;

import android.util.Log;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

import kotlin.jvm.internal.Intrinsics;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class CycleWriteCallback extends BleWriteCallback {
    public final DashBoardFragment owner;

    public CycleWriteCallback(DashBoardFragment locationFragment) {
        this.owner = locationFragment;
    }

    @Override
    public final void onWriteSuccess(int current, int total, byte[] justWrite) {
        DashBoardFragment locationFragment = this.owner;
        // When writeEnabled is false, a finished write triggers nothing further from this
        // callback.
        if (locationFragment.writeEnabled) {
            locationFragment.sendCommand(5);
        }
    }

    @Override
    public final void onWriteFailure(BleException exception) {
        String sb = "ble write fail for " + this.owner.pendingOperation + " error " + exception.getDescription();
        Intrinsics.checkNotNullParameter(sb, "message");
        Log.d("CooRides", "Coo Messages " + sb);
        DashBoardFragment locationFragment2 = this.owner;
        if (locationFragment2.writeEnabled) {
            locationFragment2.sendCommand(5);
        }
    }
}

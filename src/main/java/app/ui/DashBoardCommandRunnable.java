/*
 * Runnable that decodes a BLE response into the dashboard fragment's readBuffer, logs it, and
 * routes on the command number: 1 goes to the unlock handler, 2 to lock, 3 to vehicle, 4 to
 * battery and 5 to resume. Any other command only updates and logs the buffer.
 */
package app.ui;

import android.util.Log;

import in.quavovel.zalbevex.fragments.DashBoardFragment;
import kotlin.jvm.internal.Intrinsics;

public final class DashBoardCommandRunnable implements Runnable {

    public final DashBoardFragment fragment;
    public final byte[] data;
    public final int command;

    @Override
    public final void run() {
        final DashBoardFragment this$0 = this.fragment;
        final byte[] $data = this.data;
        final int $command = this.command;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($data, "$data");
        // readBuffer is assigned before dispatch, so it is already current when the chosen handler
        // runs.
        this$0.readBuffer = DashBoardFragment.bytesToString(this$0, $data);
        Log.d("CooRides", "Coo Messages " + "home read response command " + this$0.readBuffer);
        // The nested inequality chain acts as a switch on the command number, and each command
        // reaches exactly one handler.
        if ($command != 1) {
            if ($command != 2) {
                if ($command != 3) {
                    if ($command != 4) {
                        if ($command == 5) this$0.handleResumeState(7);
                    } else this$0.handleBatteryState(7);
                } else this$0.handleVehicleState(7);
            } else this$0.handleLockState(17);
        } else this$0.handleUnlockState(7);
    }

    public DashBoardCommandRunnable(DashBoardFragment dashBoardFragment, byte[] bArr, int i) {
        this.fragment = dashBoardFragment;
        this.data = bArr;
        this.command = i;
    }
}

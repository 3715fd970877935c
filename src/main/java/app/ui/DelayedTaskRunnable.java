/*
 * Runs one of two delayed DashBoardFragment actions, chosen by taskType. Type 0 stops the ride
 * timer and then restarts the scan; any other type sends command 8.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class DelayedTaskRunnable implements Runnable {
    public final int taskType;
    public final DashBoardFragment fragment;

    public DelayedTaskRunnable(DashBoardFragment locationFragment, int i) {
        this.taskType = i;
        this.fragment = locationFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // taskType is fixed at construction, so each instance always performs the same action.
        // Every value other than 0, negative ones included, takes the default branch.
        switch (this.taskType) {
            case 0:
                DashBoardFragment locationFragment = this.fragment;
                Intrinsics.checkNotNullParameter(locationFragment, "this$0");
                locationFragment.stopRideTimer();
                locationFragment.restartScan();
                return;
            default:
                DashBoardFragment locationFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(locationFragment2, "this$0");
                locationFragment2.sendCommand(8);
                return;
        }
    }
}

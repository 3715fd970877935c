package app.ui;

import kotlin.jvm.internal.Intrinsics;

/**
 * Posted task for LocationFragment. A taskType of 0 ends the ride timer and rescans; any other
 * value sends command 8.
 */
public final class DelayedTaskRunnable implements Runnable {
    public final int taskType;
    public final LocationFragment fragment;

    public DelayedTaskRunnable(LocationFragment locationFragment, int i) {
        this.taskType = i;
        this.fragment = locationFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskType) {
            case 0:
                LocationFragment locationFragment = this.fragment;
                LocationFragment.Companion companion = LocationFragment.Companion;
                Intrinsics.checkNotNullParameter(locationFragment, "this$0");
                // The ride timer is stopped before the scan restarts.
                locationFragment.stopRideTimer();
                locationFragment.restartScan();
                return;
            default:
                LocationFragment locationFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(locationFragment2, "this$0");
                LocationFragment.Companion companion2 = LocationFragment.Companion;
                locationFragment2.sendCommand(8);
                return;
        }
    }
}

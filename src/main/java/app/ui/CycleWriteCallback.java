package app.ui;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * BLE write callbacks for LocationFragment. b receives the written bytes and a receives an
 * exception.
 */
public final class CycleWriteCallback extends k3.k_2 {
    public final LocationFragment owner;

    public CycleWriteCallback(LocationFragment locationFragment) {
        this.owner = locationFragment;
    }

    @Override // k3.k_2
    public final void b(byte[] bArr) {
        LocationFragment locationFragment = this.owner;
        // Command 5 is sent only while a cycle connection is in progress.
        if (locationFragment.isConnectingCycle) {
            locationFragment.sendCommand(5);
        }
    }

    @Override // k3.k_2
    public final void a(m3.a_2 exception) {
        // A failed write is logged and then takes the same step as a successful one: command 5
        // while connecting.
        String sb = "ble write fail for " + this.owner.operationState + " error " + exception.b;
        Intrinsics.checkNotNullParameter(sb, "message");
        Log.d("CooRides", "Coo Messages " + sb);
        LocationFragment locationFragment2 = this.owner;
        if (locationFragment2.isConnectingCycle) {
            locationFragment2.sendCommand(5);
        }
    }
}

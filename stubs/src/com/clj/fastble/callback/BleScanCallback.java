// Stand-in for FastBle (not served): com.clj.fastble.callback.BleScanCallback, what a scan reports on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    /** success is false when the scan could not start (Bluetooth off, or a scan already running). */
    public abstract void onScanStarted(boolean success);

    /** Every device seen, before the scan rule's filter; once per device per scan. */
    public void onLeScan(BleDevice bleDevice) {
    }

    /** A device that passes the scan rule; once per device per scan. */
    public abstract void onScanning(BleDevice bleDevice);

    /** The scan ended (timeout or cancelScan); the list holds every device onScanning reported. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}

// Stand-in for FastBle (not served): com.clj.fastble.scan.BleScanner, runs one scan at a time over the stand-in locks in range.
package com.clj.fastble.scan;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.LockStandIn;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * A scan sees every lock registered with LockStandIn at its start, reports those that pass the
 * rule through onScanning, and ends after the rule's timeout (or on stopLeScan) with the list.
 * All callbacks run on the main thread.
 */
public class BleScanner {
    private static final BleScanner INSTANCE = new BleScanner();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BleScanCallback callback;
    private final List<BleDevice> results = new ArrayList<>();
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopLeScan();
        }
    };

    public static BleScanner getInstance() {
        return INSTANCE;
    }

    public void scan(final BluetoothAdapter adapter, final BleScanRuleConfig rule, final BleScanCallback scanCallback) {
        synchronized (this) {
            if (callback != null || adapter == null || !adapter.isEnabled()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scanCallback.onScanStarted(false);
                    }
                });
                return;
            }
            callback = scanCallback;
            results.clear();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                scanCallback.onScanStarted(true);
                for (LockStandIn.Lock lock : LockStandIn.locks()) {
                    BleDevice device = new BleDevice(adapter.getRemoteDevice(lock.getMac()), lock.getRssi(),
                            lock.scanRecord());
                    synchronized (BleScanner.this) {
                        if (callback != scanCallback) {
                            return;
                        }
                    }
                    scanCallback.onLeScan(device);
                    if (rule.matches(lock.getName(), lock.getMac())) {
                        synchronized (BleScanner.this) {
                            results.add(device);
                        }
                        scanCallback.onScanning(device);
                    }
                }
            }
        });
        if (rule.getScanTimeOut() > 0) {
            handler.postDelayed(timeout, rule.getScanTimeOut());
        }
    }

    /** Ends the running scan, if any; its callback then gets onScanFinished. */
    public void stopLeScan() {
        final BleScanCallback finished;
        final List<BleDevice> found;
        synchronized (this) {
            finished = callback;
            found = new ArrayList<>(results);
            callback = null;
            results.clear();
        }
        handler.removeCallbacks(timeout);
        if (finished != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finished.onScanFinished(found);
                }
            });
        }
    }
}

// Stand-in for FastBle (not served): com.clj.fastble.BleManager, the called members over Android's BluetoothAdapter, talking to the in-process LockStandIn locks.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.exception.TimeoutException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.scan.BleScanner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bluetooth state, device objects and the BluetoothGatt handed to the app come from Android's
 * Bluetooth API (the adapter must be on). The link itself and the data go to the LockStandIn lock
 * with the device's address: a connection succeeds while that lock is in range, a write is one
 * packet that the lock answers, and a read returns its last answer. Service and characteristic
 * UUIDs are accepted as given and not checked. Every callback runs on the main thread.
 */
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private Application context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        if (context == null && app != null) {
            context = app;
            bluetoothManager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        }
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public void initScanRule(BleScanRuleConfig config) {
        this.scanRuleConfig = config != null ? config : new BleScanRuleConfig.Builder().build();
    }

    /** How many more times a failed connect is tried, and how long apart. */
    public BleManager setReConnectCount(int count, long interval) {
        this.reConnectCount = Math.max(0, Math.min(count, 10));
        this.reConnectInterval = Math.max(0, interval);
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        this.connectOverTime = time <= 0 ? 100 : time;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        this.operateTimeout = timeout;
        return this;
    }

    public boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void scan(BleScanCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleScanCallback can not be Null!");
        }
        BleScanner.getInstance().scan(bluetoothAdapter, scanRuleConfig, callback);
    }

    public void cancelScan() {
        BleScanner.getInstance().stopLeScan();
    }

    /**
     * Opens a BluetoothGatt to the device and reports onStartConnect, then onConnectSuccess when
     * its lock is in range, or onConnectFail after the connect timeout (and the reconnect tries).
     * Returns the gatt, or null when none could be opened.
     */
    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleGattCallback can not be Null!");
        }
        if (!isBlueEnable()) {
            failConnect(bleDevice, callback, new OtherException("Bluetooth is not enabled"));
            return null;
        }
        if (bleDevice == null || bleDevice.getDevice() == null) {
            failConnect(bleDevice, callback, new OtherException("No device to connect to"));
            return null;
        }
        BluetoothGatt gatt;
        try {
            // The BluetoothGattCallback handed over here is empty, so nothing the radio link
            // reports ever reaches the app. In this stub, success or failure comes only from the
            // lock lookup in attempt. FastBle instead drives its callbacks from its own gatt
            // callback and calls onConnectSuccess once the device's services have been discovered.
            gatt = bleDevice.getDevice().connectGatt(context, scanRuleConfig.isAutoConnect(), new BluetoothGattCallback() {
            });
        } catch (RuntimeException e) {
            failConnect(bleDevice, callback, new OtherException("connectGatt failed: " + e));
            return null;
        }
        if (gatt == null) {
            failConnect(bleDevice, callback, new OtherException("connectGatt returned no gatt"));
            return null;
        }
        final Connection connection = new Connection(bleDevice, gatt, callback);
        Connection previous;
        synchronized (this) {
            previous = connections.put(bleDevice.getMac(), connection);
        }
        if (previous != null && previous.gatt != gatt) {
            closeQuietly(previous.gatt);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
                attempt(connection, reConnectCount);
            }
        });
        return gatt;
    }

    private void attempt(final Connection connection, final int triesLeft) {
        if (!isCurrent(connection)) {
            return;
        }
        // A connection here succeeds as soon as an in-process lock with this address exists. No
        // radio connection is waited for, and no service discovery takes place.
        if (LockStandIn.byMac(connection.device.getMac()) != null) {
            connection.connected = true;
            BleGattCallback callback = connection.callback;
            if (callback != null) {
                callback.onConnectSuccess(connection.device, connection.gatt, BluetoothGatt.GATT_SUCCESS);
            }
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isCurrent(connection)) {
                    return;
                }
                if (triesLeft > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            attempt(connection, triesLeft - 1);
                        }
                    }, reConnectInterval);
                    return;
                }
                synchronized (BleManager.this) {
                    connections.remove(connection.device.getMac());
                }
                closeQuietly(connection.gatt);
                if (connection.callback != null) {
                    connection.callback.onConnectFail(connection.device, new TimeoutException());
                }
            }
        }, connectOverTime);
    }

    private void failConnect(final BleDevice bleDevice, final BleGattCallback callback, final BleException exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onConnectFail(bleDevice, exception);
            }
        });
    }

    /** Writes data to the lock as one packet; its answer is then what a read returns. */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, final byte[] data, final BleWriteCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleWriteCallback can not be Null!");
        }
        final Connection connection = connected(bleDevice);
        if (connection == null || data == null) {
            final String why = data == null ? "No data to write" : "This device is not connected";
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onWriteFailure(new OtherException(why));
                }
            });
            return;
        }
        final LockStandIn.Lock lock = LockStandIn.byMac(connection.device.getMac());
        if (lock == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onWriteFailure(new TimeoutException());
                }
            }, operateTimeout);
            return;
        }
        // The whole array goes to the lock at once and is reported as packet 1 of 1. FastBle by
        // default splits data longer than 20 bytes into packets and calls onWriteSuccess once for
        // each packet.
        lock.receive(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onWriteSuccess(1, 1, data);
            }
        });
    }

    /** Reads the lock's last answer. */
    public void read(BleDevice bleDevice, String uuidService, String uuidRead, final BleReadCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleReadCallback can not be Null!");
        }
        Connection connection = connected(bleDevice);
        if (connection == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onReadFailure(new OtherException("This device is not connected"));
                }
            });
            return;
        }
        final LockStandIn.Lock lock = LockStandIn.byMac(connection.device.getMac());
        if (lock == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onReadFailure(new TimeoutException());
                }
            }, operateTimeout);
            return;
        }
        // The value is the lock's last reply as bytes, not a characteristic read through the gatt
        // as in FastBle.
        final byte[] value = lock.getLastReply().getBytes();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onReadSuccess(value);
            }
        });
    }

    /** BluetoothProfile.STATE_CONNECTED, STATE_CONNECTING or STATE_DISCONNECTED. */
    public synchronized int getConnectState(BleDevice bleDevice) {
        // State here comes only from this class's own connection map. FastBle asks Android's
        // BluetoothManager for the device's GATT connection state.
        Connection connection = bleDevice != null ? connections.get(bleDevice.getMac()) : null;
        if (connection == null) {
            return BluetoothProfile.STATE_DISCONNECTED;
        }
        return connection.connected ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_CONNECTING;
    }

    /** Closes the link at the app's request; the gatt callback gets onDisConnected(true, …). */
    public void disconnect(BleDevice bleDevice) {
        Connection connection;
        synchronized (this) {
            connection = bleDevice != null ? connections.remove(bleDevice.getMac()) : null;
        }
        if (connection != null) {
            end(connection, true);
        }
    }

    public void disconnectAllDevice() {
        List<Connection> all;
        synchronized (this) {
            all = new ArrayList<>(connections.values());
            connections.clear();
        }
        for (Connection connection : all) {
            end(connection, true);
        }
    }

    /** Stops events of this device's connection from reaching its BleGattCallback. */
    public synchronized void removeConnectGattCallback(BleDevice bleDevice) {
        Connection connection = bleDevice != null ? connections.get(bleDevice.getMac()) : null;
        if (connection != null) {
            connection.callback = null;
        }
    }

    /** Ends the scan and every connection. */
    public void destroy() {
        cancelScan();
        disconnectAllDevice();
    }

    /** The lock went out of range: its connection ends with onDisConnected(false, …). */
    void linkLost(LockStandIn.Lock lock) {
        List<Connection> lost = new ArrayList<>();
        synchronized (this) {
            for (Connection connection : new ArrayList<>(connections.values())) {
                if (connection.device.getMac().equalsIgnoreCase(lock.getMac())) {
                    connections.remove(connection.device.getMac());
                    lost.add(connection);
                }
            }
        }
        for (Connection connection : lost) {
            end(connection, false);
        }
    }

    private void end(final Connection connection, final boolean active) {
        final boolean wasConnected = connection.connected;
        connection.connected = false;
        closeQuietly(connection.gatt);
        final BleGattCallback callback = connection.callback;
        if (callback != null && wasConnected) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDisConnected(active, connection.device, connection.gatt, 0);
                }
            });
        }
    }

    private synchronized boolean isCurrent(Connection connection) {
        return connections.get(connection.device.getMac()) == connection;
    }

    private synchronized Connection connected(BleDevice bleDevice) {
        Connection connection = bleDevice != null ? connections.get(bleDevice.getMac()) : null;
        return connection != null && connection.connected ? connection : null;
    }

    private static void closeQuietly(BluetoothGatt gatt) {
        try {
            gatt.disconnect();
            gatt.close();
        } catch (RuntimeException e) {
            // a gatt that is already closed, or a missing permission, leaves nothing to close
        }
    }

    /** One device's link: the gatt handed to the app and the callbacks its events go to. */
    private static final class Connection {
        final BleDevice device;
        final BluetoothGatt gatt;
        volatile BleGattCallback callback;
        volatile boolean connected;

        Connection(BleDevice device, BluetoothGatt gatt, BleGattCallback callback) {
            this.device = device;
            this.gatt = gatt;
            this.callback = callback;
        }
    }
}

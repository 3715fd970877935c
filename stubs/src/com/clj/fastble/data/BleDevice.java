// Stand-in for FastBle (not served): com.clj.fastble.data.BleDevice, one device a scan found.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

import java.nio.charset.StandardCharsets;

public class BleDevice {
    private final BluetoothDevice device;
    private final byte[] scanRecord;
    /**
     * Only toString reads the rssi: this stub has no getRssi, unlike FastBle's BleDevice.
     */
    private final int rssi;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    /**
     * The device's name as Android knows it, or else the local name it advertised in its scan
     * record (AD type 0x08 or 0x09), or null.
     */
    public String getName() {
        String name = null;
        if (device != null) {
            try {
                name = device.getName();
            } catch (SecurityException e) {
                name = null;
            }
        }
        // The scan-record fallback is this stub's own: FastBle's BleDevice returns the device's
        // name alone, null when Android knows none.
        return name != null ? name : advertisedName(scanRecord);
    }

    public String getMac() {
        return device != null ? device.getAddress() : null;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public String toString() {
        return "BleDevice{name=" + getName() + ", mac=" + getMac() + ", rssi=" + rssi + "}";
    }

    private static String advertisedName(byte[] record) {
        if (record == null) {
            return null;
        }
        int i = 0;
        while (i < record.length) {
            int length = record[i] & 0xFF;
            if (length == 0 || i + length >= record.length) {
                break;
            }
            int type = record[i + 1] & 0xFF;
            if (type == 0x08 || type == 0x09) {
                return new String(record, i + 2, length - 1, StandardCharsets.UTF_8);
            }
            i += length + 1;
        }
        return null;
    }
}

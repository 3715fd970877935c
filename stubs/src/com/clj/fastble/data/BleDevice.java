// Stand-in for FastBle (not served): com.clj.fastble.data.BleDevice, one device a scan found.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

import java.nio.charset.StandardCharsets;

public class BleDevice {
    private BluetoothDevice device;
    private byte[] scanRecord;
    private int rssi;
    private long timestampNanos;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestampNanos = timestampNanos;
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
        return name != null ? name : advertisedName(scanRecord);
    }

    public String getMac() {
        return device != null ? device.getAddress() : null;
    }

    /** Name and address together, the key a connection is kept under. */
    public String getKey() {
        return device != null ? getName() + getMac() : "";
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public long getTimestampNanos() {
        return timestampNanos;
    }

    public void setTimestampNanos(long timestampNanos) {
        this.timestampNanos = timestampNanos;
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

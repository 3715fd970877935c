// Stand-in for the BLE cycle locks (no hardware here): in-process locks that the FastBle stand-in scans, connects to and talks with; a test registers them by name.
package com.clj.fastble;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A registered lock is in range: scans find it under its name and connections to it succeed.
 * It answers the app's commands "<u_serial>,<op>" written to it; a read returns the last answer:
 * <ul>
 * <li>IN (unlock) → "OK", the lock opens; IF (lock) → "OK", the lock closes;</li>
 * <li>BS (battery) → the battery reply, default "4.1,4.1,52" (volts);</li>
 * <li>VS (state) → "&lt;1 open / 0 closed&gt;,&lt;1 paused / 0 not&gt;";</li>
 * <li>"E2" when the lock was registered with a serial and the command carries another one,
 * "E1" for anything else it does not take.</li>
 * </ul>
 */
public final class LockStandIn {
    private static final Map<String, Lock> LOCKS = new LinkedHashMap<>();

    private LockStandIn() {
    }

    /** Puts a lock in range under this advertised name; serial, when not null, is the only one it obeys. */
    public static synchronized Lock register(String name, String serial) {
        Lock lock = new Lock(name, serial);
        LOCKS.put(name, lock);
        return lock;
    }

    /** Takes the lock out of range: a connection to it drops and later operations time out. */
    public static void unregister(String name) {
        Lock lock;
        synchronized (LockStandIn.class) {
            lock = LOCKS.remove(name);
        }
        if (lock != null) {
            BleManager.getInstance().linkLost(lock);
        }
    }

    /** Takes every lock out of range. */
    public static void clear() {
        for (Lock lock : locks()) {
            unregister(lock.getName());
        }
    }

    public static synchronized List<Lock> locks() {
        return new ArrayList<>(LOCKS.values());
    }

    static synchronized Lock byMac(String mac) {
        for (Lock lock : LOCKS.values()) {
            if (lock.getMac().equalsIgnoreCase(mac)) {
                return lock;
            }
        }
        return null;
    }

    public static final class Lock {
        private final String name;
        private final String serial;
        private final String mac;
        private int rssi = -60;
        private String battery = "4.1,4.1,52";
        private boolean open;
        private boolean paused;
        private String unlockReply;
        private String lastReply = "";
        private final List<String> commands = new ArrayList<>();

        Lock(String name, String serial) {
            this.name = name;
            this.serial = serial;
            int h = name.hashCode();
            this.mac = String.format("C0:%02X:%02X:%02X:%02X:%02X",
                    (h >>> 24) & 0xFF, (h >>> 16) & 0xFF, (h >>> 8) & 0xFF, h & 0xFF, name.length() & 0xFF);
        }

        public String getName() {
            return name;
        }

        /** A Bluetooth address made from the name, the same for the same name. */
        public String getMac() {
            return mac;
        }

        public synchronized int getRssi() {
            return rssi;
        }

        /** The answer to BS, e.g. "4.0,4.0,50" or with a fourth value. */
        public synchronized Lock setBattery(String battery) {
            this.battery = battery;
            return this;
        }

        /** A latch that sticks: IN leaves the lock closed and answers this (e.g. "" for no answer) instead of "OK"; null for a working latch. */
        public synchronized Lock setUnlockReply(String reply) {
            this.unlockReply = reply;
            return this;
        }

        public synchronized Lock setPaused(boolean paused) {
            this.paused = paused;
            return this;
        }

        public synchronized boolean isOpen() {
            return open;
        }

        /** Every command written to the lock, oldest first. */
        public synchronized List<String> getCommands() {
            return new ArrayList<>(commands);
        }

        /** What a read returns now: the answer to the last command, or "" before any. */
        public synchronized String getLastReply() {
            return lastReply;
        }

        /** The link drops as if the cycle went out of range for a moment; the lock stays registered. */
        public void dropConnection() {
            BleManager.getInstance().linkLost(this);
        }

        synchronized String receive(byte[] data) {
            StringBuilder text = new StringBuilder();
            for (char c : new String(data, StandardCharsets.UTF_8).toCharArray()) {
                if (c != 0) {
                    text.append(c);
                }
            }
            String command = text.toString().trim();
            commands.add(command);
            lastReply = answer(command);
            return lastReply;
        }

        private String answer(String command) {
            int comma = command.lastIndexOf(',');
            if (comma < 0) {
                return "E1";
            }
            String sender = command.substring(0, comma);
            String op = command.substring(comma + 1);
            if (serial != null && !serial.equals(sender)) {
                return "E2";
            }
            switch (op) {
                case "IN":
                    if (unlockReply != null) return unlockReply;
                    open = true;
                    return "OK";
                case "IF":
                    open = false;
                    return "OK";
                case "BS":
                    return battery;
                case "VS":
                    return (open ? "1" : "0") + "," + (paused ? "1" : "0");
                default:
                    return "E1";
            }
        }

        /** A BLE advertisement carrying only the complete local name (AD type 0x09). */
        public byte[] scanRecord() {
            byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
            int length = Math.min(nameBytes.length, 29);
            byte[] record = new byte[length + 2];
            record[0] = (byte) (length + 1);
            record[1] = 0x09;
            System.arraycopy(nameBytes, 0, record, 2, length);
            return record;
        }
    }
}

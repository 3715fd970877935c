// Stand-in for FastBle (not served): com.clj.fastble.callback.BleNotifyCallback, notifications of one characteristic, on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    /** The characteristic's new value; here, each reply of the lock. */
    public abstract void onCharacteristicChanged(byte[] data);
}

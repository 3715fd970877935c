// Stand-in for FastBle (not served): com.clj.fastble.callback.BleReadCallback, the outcome of one read, on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleReadCallback {
    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}

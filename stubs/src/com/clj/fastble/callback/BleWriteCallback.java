// Stand-in for FastBle (not served): com.clj.fastble.callback.BleWriteCallback, the outcome of one write, on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    /** current and total count the packets written; justWrite is the packet's bytes. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}

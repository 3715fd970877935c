// Stand-in for FastBle (not served): com.clj.fastble.exception.OtherException, a failure that is no timeout (Bluetooth off, not connected, bad argument).
package com.clj.fastble.exception;

public class OtherException extends BleException {
    public OtherException(String description) {
        super(ERROR_CODE_OTHER, description);
    }
}

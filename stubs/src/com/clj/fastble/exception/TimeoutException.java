// Stand-in for FastBle (not served): com.clj.fastble.exception.TimeoutException, the device did not answer in time.
package com.clj.fastble.exception;

public class TimeoutException extends BleException {
    public TimeoutException() {
        super(ERROR_CODE_TIMEOUT, "The device did not answer in time");
    }
}

package app.parking;

/**
 * Receives one untyped value from the caller.
 */
public interface ValueCallback {
    void onValue(Object value);
}

package app.parking;

/**
 * Receives one value from the caller.
 */
public interface ValueCallback<T> {
    void onValue(T value);
}

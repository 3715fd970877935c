/*
 * Lets a caller supply the unlock action by overriding either onClick or onConnected; with neither
 * overridden, confirming the dialog does nothing.
 */
package app.parking;

/**
 * Fired when the user confirms the unlock in the tariff dialog. Implementations override either
 * method; the dialog calls onClick, which by default runs onConnected.
 */
public interface ClickCallback {
    default void onClick() {
        onConnected();
    }

    default void onConnected() {
    }
}

/*
 * Shared do-nothing implementation of three callback interfaces; onComplete discards its result.
 * Its three static instances are separate objects that behave the same.
 */
package app.parking;

import callbacks.Callback;
import callbacks.Listener;
import completion.CompletionListener;
import completion.CompletionResult;

public final class NoOpCallback implements CompletionListener, Callback, Listener {
    public static final NoOpCallback INSTANCE = new NoOpCallback();
    public static final NoOpCallback INSTANCE_2 = new NoOpCallback();
    public static final NoOpCallback INSTANCE_3 = new NoOpCallback();

    @Override
    public final void onComplete(CompletionResult it) {
        // The completed result is ignored.
    }
}

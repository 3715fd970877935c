/*
 * Wraps one click action and runs it only when enough time has passed since the last handled
 * click.
 */
package app.parking;

import android.os.SystemClock;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Ignores clicks that follow the last handled one within the minimum interval. */
public final class DebouncedClickListener implements View.OnClickListener {
    public final Function1<View, Unit> action;
    /**
     * Starts at 0, so the first click passes once elapsedRealtime is at least 3000.
     */
    public long lastClickTime;
    public int minIntervalMillis = 3000;

    public DebouncedClickListener(Function1<View, Unit> action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Example: a click handled at 10000 sets the time; a click at 12500 (difference 2500) is
        // dropped; a click at 13000 (difference 3000) runs. Dropped clicks do not move the timer.
        if (SystemClock.elapsedRealtime() - this.lastClickTime < this.minIntervalMillis) {
            return;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();
        this.action.invoke(view);
    }
}

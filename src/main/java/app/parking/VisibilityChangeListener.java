/*
 * The pre-API-30 path used by WindowInsetsHelper: it turns legacy system UI visibility flags into
 * a boolean for the listener.
 */
package app.parking;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class VisibilityChangeListener implements View.OnSystemUiVisibilityChangeListener {
    public final Function1<? super Boolean, Unit> listener;

    public VisibilityChangeListener(Function1<? super Boolean, Unit> listener) {
        this.listener = listener;
    }

    /**
     * The result is true unless bit 2 is set. Example: visibility 0 gives true, and visibility 6
     * (bit 2 set) gives false.
     */
    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // 2 is View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        this.listener.invoke(Boolean.valueOf((visibility & 2) == 0));
    }
}

/*
 * Attaches click actions wrapped in DebouncedClickListener, so repeated taps inside its interval
 * are dropped. The other two methods forward to the same one.
 */
package app.parking;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ClickHelper {
    public static final void setDebouncedClickListener(View view, final Function1<? super View, ?> action) {
        // The lambda adapts an action with any return type to the Function1<View, Unit> that
        // DebouncedClickListener expects.
        view.setOnClickListener(new DebouncedClickListener(it -> {
            action.invoke(it);
            return Unit.INSTANCE;
        }));
    }

    /** The same as {@link #setDebouncedClickListener(View, Function1)}. */
    public static final void setClickListener(View view, Function1<? super View, ?> action) {
        setDebouncedClickListener(view, action);
    }

    /** The same as {@link #setDebouncedClickListener(View, Function1)}. */
    public static final void setOnClick(View view, Function1<? super View, ?> action) {
        setDebouncedClickListener(view, action);
    }
}

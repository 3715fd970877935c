/*
 * Reports through a boolean callback whether the system bars are shown, choosing the mechanism by
 * API level. On 30 and later it sets an insets listener on the decor view; below that it uses the
 * legacy system UI visibility listener. Either way it replaces any listener of that kind already
 * on the decor view.
 */
package app.parking;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WindowInsetsHelper {
    public static WindowInsets applyInsets(Function1<? super Boolean, Unit> visibilityListener, View view, WindowInsets windowInsets) {
        // The default insets handling runs first, because setting a listener otherwise replaces it
        // and the decor view would stop applying insets.
        WindowInsets onApplyWindowInsets = view.onApplyWindowInsets(windowInsets);
        // isVisible with the combined mask is true only when both the status bar and the
        // navigation bar are visible.
        visibilityListener.invoke(Boolean.valueOf(onApplyWindowInsets.isVisible(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars())));
        return onApplyWindowInsets;
    }

    public static final void setVisibilityListener(Window window, Function1<? super Boolean, Unit> visibilityListener) {
        int sdkInt = Build.VERSION.SDK_INT;
        View decorView = window.getDecorView();
        // WindowInsets.Type and isVisible exist only from API 30.
        if (sdkInt >= 30) {
            decorView.setOnApplyWindowInsetsListener((view, insets) -> applyInsets(visibilityListener, view, insets));
        } else {
            decorView.setOnSystemUiVisibilityChangeListener(new VisibilityChangeListener(visibilityListener));
        }
    }

    /** The same as {@link #setVisibilityListener(Window, Function1)}. */
    public static final void observe(Window window, Function1<? super Boolean, Unit> visibilityListener) {
        setVisibilityListener(window, visibilityListener);
    }
}

/*
 * Both entry points forward to SystemBars.hide, so the screens' system bar handling is changed in
 * one place.
 */
package app.parking;

import android.app.Activity;

/** The screens' immersive mode: the same as {@link SystemBars#hide(Activity)}. */
public final class ImmersiveModeHelper {
    private ImmersiveModeHelper() {
    }

    public static void hideSystemBars(Activity activity) {
        SystemBars.hide(activity);
    }

    public static void enterImmersiveMode(Activity activity) {
        SystemBars.hide(activity);
    }
}

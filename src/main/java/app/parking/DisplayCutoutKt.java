/*
 * Sets an activity window's display-cutout layout mode; on releases below API 28, where the field
 * is absent, the window is left unchanged.
 */
package app.parking;

import android.app.Activity;
import android.os.Build;

public final class DisplayCutoutKt {
    public static final void enableCutoutMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            activity.getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
        }
    }

    /** The same as {@link #enableCutoutMode(Activity)}. */
    public static final void applyDisplayCutout(Activity activity) {
        enableCutoutMode(activity);
    }
}

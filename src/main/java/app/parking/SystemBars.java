/*
 * Sets one combination of system UI flags on the window's decor view. The fullscreen and
 * hide-navigation flags hide both bars, and the layout flags let content draw where the bars were.
 * The sticky immersive flag brings the bars back only briefly after an edge swipe.
 */
package app.parking;

import android.app.Activity;
import android.view.View;

/** Hides the status and navigation bars; a swipe from an edge shows them for a moment. */
public final class SystemBars {
    private SystemBars() {
    }

    public static void hide(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}

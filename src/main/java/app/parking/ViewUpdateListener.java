/*
 * Callback interface for one event that carries a view and a long value.
 */
package app.parking;

import android.view.View;

public interface ViewUpdateListener {
    void onUpdate(View view, long value);
}

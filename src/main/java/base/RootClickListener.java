/*
 * Each tap makes one scheduleHide call on the activity, whichever view was tapped; how repeated
 * calls combine is up to BaseActivity.
 */
package base;

import android.view.View;

import app.ui.listeners.BaseActivity;

/**
 * A tap on a screen's background: the system bars that came up are hidden again after
 * BaseActivity's usual delay.
 */
public final class RootClickListener implements View.OnClickListener {

    public final BaseActivity activity;
    public final int kind;

    public RootClickListener(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.scheduleHide();
    }
}

/*
 * A View.OnClickListener for the rides fragment whose behaviour is chosen by an int kind fixed at
 * construction.
 */
package listeners;

import android.view.View;

import in.quavovel.zalbevex.activities.DashBoardActivity;
import in.quavovel.zalbevex.fragments.RidesFragment;

/**
 * Click listeners of the rides screen, told apart by kind. Kind 5 is the drawer icon: it opens or
 * closes the dashboard's navigation drawer.
 */
public final class ClickListener implements View.OnClickListener {
    public final RidesFragment fragment;
    public final int kind;

    public ClickListener(RidesFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Only kind 5 acts; every other kind ignores the click.
        if (kind == 5) {
            ((DashBoardActivity) fragment.mContext).toggleDrawer();
        }
    }
}

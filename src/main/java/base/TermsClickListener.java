/*
 * Each tap closes every open drawer and asks the activity to show a new InfoFragment made from a
 * page key and the stored city id.
 */
package base;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.InfoFragment;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.DashBoardActivity;
import prefs.AppPrefs;

/**
 * The drawer footer's terms-of-use entry: closes the drawer and shows the terms page of the user's
 * city, under the page key the legal screen uses.
 */
public final class TermsClickListener implements View.OnClickListener {

    public final DashBoardActivity activity;
    public final int kind;

    public TermsClickListener(DashBoardActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ((DrawerLayout) activity.findCachedView(R.id.drawer_layout)).closeDrawers();
        // The page key is passed exactly as spelled; with no stored city, the id sent is 0.
        activity.showFragment(InfoFragment.Factory.create("tarms_of_services",
                AppPrefs.getPreferenceStore().preferences.getLong("user_city_id", 0L)));
    }
}

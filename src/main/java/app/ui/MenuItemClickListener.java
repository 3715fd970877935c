/*
 * Click listener for LegalFragment menu rows, chosen by the index given at construction. 0 toggles
 * the drawer of the host DashBoardActivity, 1 opens the refund_policy page, and any other value
 * opens the about page.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import prefs.AppPrefs;
import in.quavovel.zalbevex.activities.DashBoardActivity;
import kotlin.jvm.internal.Intrinsics;

public final class MenuItemClickListener implements View.OnClickListener {
    public final int index;
    public final LegalFragment fragment;

    public MenuItemClickListener(LegalFragment legalFragment, int i) {
        this.index = i;
        this.fragment = legalFragment;
    }

    @Override
    public final void onClick(View view) {
        LegalFragment legalFragment = this.fragment;
        FragmentActivity context;
        switch (this.index) {
            case 0:
                Intrinsics.checkNotNullParameter(legalFragment, "this$0");
                // The host must be a DashBoardActivity: any other activity throws
                // ClassCastException, and a null host throws UninitializedPropertyAccessException.
                context = legalFragment.hostActivity;
                if (context != null) {
                    ((DashBoardActivity) context).toggleDrawer();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            case 1:
                Intrinsics.checkNotNullParameter(legalFragment, "this$0");
                // Pages are opened for the city stored under user_city_id, or for 0 when none is
                // stored.
                legalFragment.openPage("refund_policy", AppPrefs.getInstance().preferences.getLong("user_city_id", 0));
                return;
            default:
                Intrinsics.checkNotNullParameter(legalFragment, "this$0");
                legalFragment.openPage("about", AppPrefs.getInstance().preferences.getLong("user_city_id", 0));
                return;
        }
    }
}

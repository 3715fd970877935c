/*
 * Opens the FAQ page for the user's stored city in the dashboard's container. It builds an
 * InfoFragment for "faq" with the stored user_city_id and replaces the container's contents. The
 * page is added to the back stack only while the stack is still shallow.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import prefs.AppPrefs;
import in.quavovel.zalbevex.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class FaqClick extends Lambda implements Function1 {

    public final DashBoardFragment fragment;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        // The page is built before the host check, so it is created even when the activity is
        // finishing and nothing gets committed.
        Fragment page = InfoFragment.Factory.create("faq",
                AppPrefs.getPrefs().getLongOrZero("user_city_id"));
        FragmentActivity activity = fragment.hostActivity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        } else {
            // No transaction is started while the activity is finishing. The click then just
            // returns Unit.
            if (!activity.isFinishing()) {
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "mContext.supportFragmentManager");
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.container, page);
                // With 0 or 1 back-stack entries the page is added, so Back returns to the
                // previous screen. With 2 or more it replaces the container with no new entry, so
                // the stack never grows past 2 from this click.
                if (supportFragmentManager.getBackStackEntryCount() < 2) {
                    transaction.addToBackStack(page.toString());
                }

                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }

            return Unit.INSTANCE;
        }
    }

    public FaqClick(DashBoardFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}

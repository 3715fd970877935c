/*
 * Handles a dialog button: it closes the dialog, logs a "Repeat plan clicked" analytics event with
 * the app version, and replaces the activity's container with a TariffFragment created with
 * argument 1.
 */
package app.parking;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.ui.TariffFragment;
import androidx.appcompat.app.AppCompatDialog;
import in.quavovel.zalbevex.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RepeatPlanAction extends Lambda<Unit> implements Function1<View, Unit> {
    public final AppCompatDialog dialog;
    public final FragmentActivity mContext;

    public RepeatPlanAction(AppCompatDialog actionDialog, FragmentActivity activity) {
        super(1);
        this.dialog = actionDialog;
        this.mContext = activity;
    }

    @Override
    public final Unit invoke(View view) {
        // The dialog is closed before navigating so it does not cover the new fragment.
        this.dialog.dismiss();
        // The version string from resources is sent as the third analytics value.
        String string = this.mContext.getString(R.string.app_version);
        Analytics.Companion.logEvent("Repeat plan clicked", "repeat", string);
        FragmentManager fragmentManager = this.mContext.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = TariffFragment.factory.create(1);
        transaction.replace(R.id.container, fragment);
        // The back stack entry is added only when fewer than two exist. Otherwise the replace is
        // committed without one, so Back skips this step.
        if (this.mContext.getSupportFragmentManager().getBackStackEntryCount() < 2) {
            transaction.addToBackStack(fragment.toString());
        }
        // FragmentTransaction.TRANSIT_FRAGMENT_OPEN
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commit schedules the transaction rather than running it at once. It throws
        // IllegalStateException if the activity state has already been saved.
        transaction.commit();
        return Unit.INSTANCE;
    }
}

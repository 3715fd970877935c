/*
 * Handles a dialog button: it closes the dialog and replaces the activity's container with a
 * TariffFragment created with argument 1. It follows the same steps as RepeatPlanAction but logs
 * no analytics event.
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

public final class ShowFragmentAction extends Lambda<Unit> implements Function1<View, Unit> {
    public final FragmentActivity mContext;
    public final AppCompatDialog showFragmentDialog;

    public ShowFragmentAction(AppCompatDialog actionDialog, FragmentActivity activity) {
        super(1);
        this.showFragmentDialog = actionDialog;
        this.mContext = activity;
    }

    @Override
    public final Unit invoke(View view) {
        // The dialog is dismissed first so the fragment is not shown underneath it.
        this.showFragmentDialog.dismiss();
        FragmentManager fragmentManager = this.mContext.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = TariffFragment.factory.create(1);
        transaction.replace(R.id.container, fragment);
        // The back stack grows only while it holds fewer than two entries. With two or more, Back
        // will not return from this fragment.
        if (this.mContext.getSupportFragmentManager().getBackStackEntryCount() < 2) {
            transaction.addToBackStack(fragment.toString());
        }
        // FragmentTransaction.TRANSIT_FRAGMENT_OPEN
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The transaction runs asynchronously, and committing after the activity has saved its
        // state throws IllegalStateException.
        transaction.commit();
        return Unit.INSTANCE;
    }
}

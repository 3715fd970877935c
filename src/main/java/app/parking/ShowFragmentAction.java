package app.parking;

import android.view.View;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.ui.TariffFragment;
import dialogs.ActionDialog;
import in.quavovel.zalbevex.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Closes the dialog, then runs a transaction that puts a TariffFragment into the container.
 * RepeatPlanAction and ChangePlanAction build the same transaction, so keep all three in step.
 */
public final class ShowFragmentAction extends Lambda implements Function1<View, Unit> {
    public final FragmentActivity mContext;
    public final ActionDialog showFragmentDialog;

    public ShowFragmentAction(ActionDialog actionDialog, FragmentActivity activity) {
        super(1);
        this.showFragmentDialog = actionDialog;
        this.mContext = activity;
    }

    @Override
    public final Unit invoke(View view) {
        this.showFragmentDialog.dismiss();
        FragmentManager fragmentManager = this.mContext.getSupportFragmentManager();
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        Fragment fragment = TariffFragment.factory.create(1);
        transaction.e(R.id.container, fragment);
        if (this.mContext.getSupportFragmentManager().H() < 2) {
            transaction.c(fragment.toString());
        }
        // FragmentTransaction.TRANSIT_FRAGMENT_OPEN
        transaction.f = 4097;
        transaction.g();
        return Unit.INSTANCE;
    }
}

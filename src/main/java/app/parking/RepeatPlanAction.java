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
 * Closes the dialog and logs the click with the app version. It then shows the tariff fragment
 * exactly as ShowFragmentAction does.
 */
public final class RepeatPlanAction extends Lambda implements Function1<View, Unit> {
    public final ActionDialog dialog;
    public final FragmentActivity mContext;

    public RepeatPlanAction(ActionDialog actionDialog, FragmentActivity activity) {
        super(1);
        this.dialog = actionDialog;
        this.mContext = activity;
    }

    @Override
    public final Unit invoke(View view) {
        this.dialog.dismiss();
        String string = this.mContext.getString(R.string.app_version);
        // The event is logged before any navigation, so it is recorded even if the transaction
        // fails.
        Analytics.Companion.logEvent("Repeat plan clicked", "repeat", string);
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

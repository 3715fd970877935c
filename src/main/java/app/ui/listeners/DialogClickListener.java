/*
 * One click listener class serves several dialogs, told apart by mode; target carries whatever
 * object a mode needs and is cast only inside that mode's case.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import app.ui.TariffFragment;
import in.quavovel.zalbevex.activities.KYCActivity;

/**
 * Mode 2: the OK of the tariff screen's "let's start with KYC" alert; target is the TariffFragment,
 * and KYCActivity is opened once the dialog is closed. Any other mode only closes the dialog.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final int mode;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 2: {
                // Mode 2 must be built with a TariffFragment target; any other type throws
                // ClassCastException before the dialog is dismissed.
                TariffFragment fragment = (TariffFragment) this.target;
                dialog.dismiss();
                fragment.startActivity(new Intent(fragment.mContext, KYCActivity.class));
                return;
            }
            default:
                dialog.dismiss();
        }
    }

    public DialogClickListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }
}

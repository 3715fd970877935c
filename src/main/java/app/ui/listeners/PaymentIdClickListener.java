/*
 * Handles a dialog button press by dismissing the dialog, clearing dialogShowing and calling
 * verifyPayment with the stored payment id. Both branches run these same steps, so the value of
 * mode does not change the behaviour.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import prefs.AppPrefs;
import in.quavovel.zalbevex.activities.PaymentsActivity;

public final class PaymentIdClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public final PaymentsActivity activity;
    public final String paymentId;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                dialog.dismiss();
                // Cleared before verifyPayment runs, so the flag is already false during that
                // call.
                AppPrefs.dialogShowing = false;
                this.activity.verifyPayment(this.paymentId);
                return;
            default:
                dialog.dismiss();
                AppPrefs.dialogShowing = false;
                this.activity.verifyPayment(this.paymentId);
        }

    }

    public PaymentIdClickListener(PaymentsActivity activity, String paymentId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.paymentId = paymentId;
    }
}

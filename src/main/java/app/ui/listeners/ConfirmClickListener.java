/*
 * Handles a dialog button press in one of two ways, chosen by mode. Modes 0 and 1 come from the
 * PaymentsActivity constructor and run the same steps: dismiss the dialog, clear the shared
 * AppPrefs.dialogShowing flag, then call processPayment with the stored id and payment-for string.
 * Any other mode comes from the AadharKycActivity constructor, which fixes mode 2. That branch
 * dismisses the dialog, clears the flag, and sets the activity result from the receiver's result
 * code when the message contains "account activated". The owner and payload fields are shared by
 * all modes and are cast according to mode.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;

import app.ui.listeners.BaseActivity;
import prefs.AppPrefs;
import in.quavovel.zalbevex.activities.AadharKycActivity;
import in.quavovel.zalbevex.activities.PaymentsActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final Activity owner;
    /**
     * In mode 2 this holds the message text that is tested for "account activated", not a payment
     * id.
     */
    public final String paymentId;
    /**
     * Holds the payment-for String in modes 0 and 1 and a BroadcastReceiver in mode 2; a payload
     * of the wrong type for the mode throws ClassCastException in onClick.
     */
    public final Object payload;
    public final int mode;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                PaymentsActivity activity = (PaymentsActivity) this.owner;
                String paymentFor = (String) this.payload;
                dialog.dismiss();
                // Cleared only after the dismiss, so the flag no longer reports an open dialog
                // once this branch continues.
                AppPrefs.dialogShowing = false;
                activity.processPayment(this.paymentId, paymentFor);
                return;
            }
            case 1: {
                PaymentsActivity activity = (PaymentsActivity) this.owner;
                String paymentFor = (String) this.payload;
                dialog.dismiss();
                AppPrefs.dialogShowing = false;
                activity.processPayment(this.paymentId, paymentFor);
                return;
            }
            default: {
                String message = this.paymentId;
                Activity activity = (AadharKycActivity) this.owner;
                BroadcastReceiver receiver = (BroadcastReceiver) this.payload;
                dialog.dismiss();
                AppPrefs.dialogShowing = false;
                // contains is case-sensitive, and a message without the phrase leaves the activity
                // result unchanged; a null message would throw NullPointerException.
                if (message.contains("account activated")) {
                    activity.setResult(receiver.getResultCode());
                }
            }
        }

    }

    /**
     * mode should be 0 or 1 here; any other value sends onClick to the default branch, where the
     * casts to AadharKycActivity and BroadcastReceiver would fail.
     */
    public ConfirmClickListener(PaymentsActivity activity, String paymentId, String payload, int mode) {
        this.mode = mode;
        this.owner = activity;
        this.paymentId = paymentId;
        this.payload = payload;
    }

    /**
     * Always selects mode 2, so onClick takes the default branch.
     */
    public ConfirmClickListener(String paymentId, AadharKycActivity activity, BroadcastReceiver receiver) {
        this.mode = 2;
        this.paymentId = paymentId;
        this.owner = activity;
        this.payload = receiver;
    }
}

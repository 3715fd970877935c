/*
 * Handles a dialog button press by dismissing the dialog and clearing dialogShowing. It then
 * starts DashBoardActivity and finishes the PaymentsActivity. Finally it opens the dialer with the
 * helpline1 number of the stored City, held in the field named payment.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import prefs.AppPrefs;
import in.quavovel.zalbevex.activities.DashBoardActivity;
import in.quavovel.zalbevex.activities.PaymentsActivity;
import cities.City;

public final class DialPaymentClickListener implements DialogInterface.OnClickListener {

    public final PaymentsActivity activity;

    public final City payment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentsActivity activity = this.activity;
        City payment = this.payment;
        dialog.dismiss();
        AppPrefs.dialogShowing = false;
        activity.startActivity(new Intent(activity, DashBoardActivity.class));
        // finish() does not end this method, so the finishing activity still starts the dial
        // intent below, after the dashboard launch.
        activity.finish();
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + payment.helpline1));
        activity.startActivity(intent);
    }

    public DialPaymentClickListener(PaymentsActivity activity, City payment) {
        this.activity = activity;
        this.payment = payment;
    }
}

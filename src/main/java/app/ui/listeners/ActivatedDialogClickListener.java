/*
 * On click, dismisses the dialog and clears the shared AppPrefs.dialogShowing flag. When the
 * dialog's message contains "account activated", it also sets the activity's result to the result
 * code held by the given broadcast receiver.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;

import prefs.AppPrefs;
import in.quavovel.zalbevex.activities.AadharKycActivity;

public final class ActivatedDialogClickListener implements DialogInterface.OnClickListener {
    public final AadharKycActivity activity;
    public final BroadcastReceiver receiver;
    public final String message;

    public ActivatedDialogClickListener(String str, AadharKycActivity activity, BroadcastReceiver pushReceiver) {
        this.message = str;
        this.activity = activity;
        this.receiver = pushReceiver;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String str = this.message;
        Activity activity = this.activity;
        BroadcastReceiver broadcastReceiver = this.receiver;
        dialogInterface.dismiss();
        // Clearing the flag lets code that checks it see that no dialog is open.
        AppPrefs.dialogShowing = false;
        // The match is a case-sensitive substring test, so "Account Activated" would not set a
        // result.
        if (str.contains("account activated")) {
            activity.setResult(broadcastReceiver.getResultCode());
        }
    }
}

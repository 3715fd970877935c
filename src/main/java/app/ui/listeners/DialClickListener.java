/*
 * Handles a dialog button press in one of two ways, chosen by mode. In mode 0, first is a City and
 * second a PaymentsActivity: the dialog is dismissed, dialogShowing is cleared, and the dialer
 * opens with the city's helpline1. In any other mode, first is a language code and second a
 * ProfileFragment: the code is stored under "app_language", and the app restarts from
 * SplashActivity while the fragment's host activity finishes.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import prefs.AppPrefs;
import in.quavovel.zalbevex.activities.PaymentsActivity;
import in.quavovel.zalbevex.activities.SplashActivity;
import in.quavovel.zalbevex.fragments.ProfileFragment;
import cities.City;

public final class DialClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object first;
    public final Object second;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                City city = (City) this.first;
                PaymentsActivity activity = (PaymentsActivity) this.second;
                dialog.dismiss();
                AppPrefs.dialogShowing = false;
                // ACTION_DIAL only fills in the number in the dialer and places no call, so no
                // call permission is needed.
                Intent intent = new Intent("android.intent.action.DIAL");
                // String concatenation turns a null helpline1 into the URI "tel:null".
                intent.setData(Uri.parse("tel:" + city.helpline1));
                activity.startActivity(intent);
                return;
            }
            default: {
                String languageCode = (String) this.first;
                ProfileFragment fragment = (ProfileFragment) this.second;
                AppPrefs.prefs().putString("app_language", languageCode);
                dialog.dismiss();
                // restart from the splash screen so the new language is applied
                FragmentActivity context = fragment.mContext;
                fragment.startActivity(new Intent(context, SplashActivity.class));
                // Finishing the old host removes it from the back stack, so Back does not return
                // to the screen shown in the old language.
                fragment.mContext.finish();
            }
        }

    }

    /**
     * The types of first and second must match mode, since onClick casts them; a mismatch throws
     * ClassCastException.
     */
    public DialClickListener(Object first, Object second, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }
}

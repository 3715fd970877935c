/*
 * Handles a dialog button: it closes the dialog, stores the current date as a number under
 * "ignore_date", and logs a "Won't save clicked" analytics event with the app version.
 */
package app.parking;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import app.ui.listeners.DateFormats;
import androidx.appcompat.app.AppCompatDialog;
import in.quavovel.zalbevex.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import prefs.AppPrefs;

import java.util.Date;

public final class WontSaveAction extends Lambda<Unit> implements Function1<View, Unit> {
    public final FragmentActivity mContext;
    public final AppCompatDialog recordDialog;

    public WontSaveAction(AppCompatDialog actionDialog, FragmentActivity activity) {
        super(1);
        this.recordDialog = actionDialog;
        this.mContext = activity;
    }

    @Override
    public final Unit invoke(View view) {
        this.recordDialog.dismiss();
        // The date is formatted with DateFormats.compactDateFormat and parsed as a long. This
        // works only if that format yields digits alone; otherwise parseLong throws
        // NumberFormatException.
        AppPrefs.getPreferenceStore().putLong("ignore_date", Long.parseLong(DateFormats.compactDateFormat.format(new Date())));
        String string = this.mContext.getString(R.string.app_version);
        Analytics.Companion.logEvent("Won't save clicked", "won't save", string);
        return Unit.INSTANCE;
    }
}

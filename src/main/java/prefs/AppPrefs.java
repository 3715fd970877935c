/*
 * A static-only holder of process-wide state. It keeps the PreferenceStore, a flag for whether one
 * of its dialogs is on screen, and BLE readiness flags. buildDialog is the core dialog helper: it
 * inflates dialog_alert, fills the texts, makes the dialog non-cancelable and ties the flag to its
 * lifetime. The other show and create methods delegate to it or build a platform AlertDialog. The
 * caller then attaches button actions to the returned dialog.
 */
package prefs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.Locale;

import app.adapters.ActionClickListener;
import app.parking.PreferenceStore;
import in.quavovel.zalbevex.R;

/**
 * App-wide statics: the shared PreferenceStore, the "a dialog is showing" flag and the alert
 * dialog helpers. Screens assign {@link #store} when they attach; everything else reads it.
 */
public final class AppPrefs {
    /** The one shared preference store, set from PreferenceStore.Companion.getInstance(ctx). */
    public static PreferenceStore store;

    /** True while an alert dialog built here is on screen; every dialog button clears it. */
    public static boolean dialogShowing;

    /** Set once the BLE manager has been initialised (after the permissions were granted). */
    public static boolean initialized;
    /**
     * A flag with no behaviour here; whoever sets it decides its meaning.
     */
    public static boolean blePermissionsGranted;

    /**
     * Never instantiated; everything is static.
     */
    private AppPrefs() {
    }

    /**
     * This and the seven accessors below all return the same field, so all are null until
     * something assigns store.
     */
    public static PreferenceStore getStore() {
        return store;
    }

    public static PreferenceStore getInstance() {
        return store;
    }

    public static PreferenceStore getPrefs() {
        return store;
    }

    public static PreferenceStore getPreferenceStore() {
        return store;
    }

    public static PreferenceStore getPreferences() {
        return store;
    }

    public static PreferenceStore current() {
        return store;
    }

    public static PreferenceStore get() {
        return store;
    }

    public static PreferenceStore prefs() {
        return store;
    }

    public static void log(String message) {
        // Every message goes under one debug tag with a fixed prefix, so one logcat filter shows
        // them all.
        Log.d("CooRides", "Coo Messages " + message);
    }

    /** Two decimals, with ASCII digits whatever the device locale. */
    public static String formatNumber(double value) {
        // Locale.ENGLISH also fixes '.' as the decimal separator and adds no grouping, so 1234.5
        // always becomes "1234.50".
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    /**
     * Shows the app's alert dialog (title, message, a positive and a negative button) and returns
     * it, so the caller can wire btnPositiveButton and btnNegativeButton. The dialog cannot be
     * cancelled by back or an outside touch; the buttons must dismiss it. {@link #dialogShowing}
     * is set while it is up.
     */
    public static AppCompatDialog buildDialog(Context context, String title, String message,
                                              String positiveText, String negativeText) {
        AppCompatDialog dialog = new AppCompatDialog(context, R.style.alert_dialog_style);
        // A window feature has to be requested before setContentView, so this order is required.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.setCancelable(false);
        // With both off, only code can close the dialog, so the caller must wire at least one
        // button to dismiss().
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.tvDialogTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvDialogMessage)).setText(message);
        ((TextView) dialog.findViewById(R.id.btnPositiveButton)).setText(positiveText);
        ((TextView) dialog.findViewById(R.id.btnNegativeButton)).setText(negativeText);
        // Dismissing the dialog, by any button, clears the flag again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialogShowing = false;
            }
        });
        // The flag is raised before show, so code that checks it during showing already sees true.
        dialogShowing = true;
        dialog.show();
        return dialog;
    }

    /**
     * This and the two aliases below behave exactly like buildDialog, including leaving both
     * buttons without actions.
     */
    public static AppCompatDialog showActionDialog(Context context, String title, String message,
                                                   String positiveText, String negativeText) {
        return buildDialog(context, title, message, positiveText, negativeText);
    }

    public static AppCompatDialog createAlertDialog(Context context, String title, String message,
                                                    String positiveText, String negativeText) {
        return buildDialog(context, title, message, positiveText, negativeText);
    }

    public static AppCompatDialog showConfirmDialog(Context context, String title, String message,
                                                    String positiveText, String negativeText) {
        return buildDialog(context, title, message, positiveText, negativeText);
    }

    /** The same dialog with one phone number on each button; the caller dials the chosen one. */
    public static AppCompatDialog showNumberChoiceDialog(Context context, String title, String message,
                                                         String firstNumber, String secondNumber) {
        // The two numbers become the button labels, positive first.
        return buildDialog(context, title, message, firstNumber, secondNumber);
    }

    /** A platform-style yes/no AlertDialog; the listeners must clear {@link #dialogShowing}. */
    public static AlertDialog showYesNo(Activity activity, String title, String message,
                                        String yesText, DialogInterface.OnClickListener yesListener,
                                        String noText, DialogInterface.OnClickListener noListener) {
        // Unlike buildDialog, no dismiss listener is attached here. A button closes the dialog
        // after its listener runs, but the flag set below stays true unless that listener clears
        // it.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.alert_dialog_style)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(yesText, yesListener)
                .setNegativeButton(noText, noListener)
                .create();
        dialogShowing = true;
        dialog.show();
        return dialog;
    }

    /**
     * After a ride: asks for a store rating. "Rate us" opens the store page and dismisses the
     * dialog; the other button only dismisses it.
     */
    public static AppCompatDialog showRideDialog(Context context) {
        AppCompatDialog dialog = buildDialog(context, context.getString(R.string.rate_us_title),
                context.getString(R.string.rate_us_message), context.getString(R.string.rate_us),
                context.getString(R.string.not_now));
        // The positive button gets ActionClickListener with kind 3 and this dialog, so that
        // listener can dismiss it.
        dialog.findViewById(R.id.btnPositiveButton).setOnClickListener(new ActionClickListener(context, dialog, 3));
        dialog.findViewById(R.id.btnNegativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss fires the listener set in buildDialog, which clears dialogShowing.
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /** Opens this app's store page, in the Play Store app when there is one, else in a browser. */
    public static void rateApp(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market: scheme is handled by an installed store app. When none is installed
            // startActivity throws ActivityNotFoundException, and the https page is opened
            // instead. A device with no browser either throws from the second call.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static BitmapDescriptor toBitmapDescriptor(Bitmap bitmap) {
        // Wraps the bitmap as a map marker icon for the Maps library.
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}

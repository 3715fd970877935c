/*
 * Click handler that asks the user to confirm ending the ride. It first enables writing and
 * requests location updates on the DashBoardFragment. It then builds a yes/no dialog from string
 * resources through AppPrefs.showConfirmDialog and attaches debounced handlers to both buttons.
 * The positive button gets LogoutConfirmClickHandler with the dialog and the fragment, and the
 * negative button gets DismissClickHandler2 with the dialog.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;

import app.parking.ClickHelper;
import prefs.AppPrefs;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EndRideClick extends Lambda implements Function1 {

    public final DashBoardFragment fragment;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        fragment.writeEnabled = true;
        // Location updates are requested before the dialog appears, so they start whether the user
        // answers yes or no.
        fragment.requestLocationUpdates();
        FragmentActivity activity = fragment.hostActivity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        } else {
            String title = fragment.getString(R.string.ride_end_alert);
            Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.ride_end_alert)");
            String message = fragment.getString(R.string.end_ride_message);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.end_ride_message)");
            String positiveText = fragment.getString(R.string.yes);
            Intrinsics.checkNotNullExpressionValue(positiveText, "getString(R.string.yes)");
            String negativeText = fragment.getString(R.string.no);
            Intrinsics.checkNotNullExpressionValue(negativeText, "getString(R.string.no)");
            // The buttons are looked up by id in the returned dialog, so its layout has to contain
            // btnPositiveButton and btnNegativeButton.
            AppCompatDialog dialog = AppPrefs.showConfirmDialog(activity, title, message, positiveText, negativeText);
            AppCompatButton positiveButton = (AppCompatButton) dialog.findViewById(R.id.btnPositiveButton);
            Intrinsics.checkNotNullExpressionValue(positiveButton, "dialog.btnPositiveButton");
            ClickHelper.setDebouncedClickListener(positiveButton, new LogoutConfirmClickHandler(dialog, fragment));
            View negativeButton = dialog.findViewById(R.id.btnNegativeButton);
            // If the dialog has no negative button, this throws before the listener is wired. The
            // positive button is wired by then.
            Intrinsics.checkNotNull(negativeButton);
            ClickHelper.setDebouncedClickListener(negativeButton, new DismissClickHandler2(dialog));
            return Unit.INSTANCE;
        }
    }

    public EndRideClick(DashBoardFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}

/*
 * Click handler that starts ending a ride from the dashboard. It sets writeEnabled, stops the ride
 * timer, and disconnects and unregisters the fragment's BLE device if there is one. It then builds
 * a yes/no alert with the ride-end texts. The positive button gets an EndRideClickHandler and the
 * negative button a DismissAndResetClickHandler, each built from the dialog and the fragment and
 * attached as debounced listeners.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;

import app.parking.ClickHelper;
import com.clj.fastble.BleManager;
import in.quavovel.zalbevex.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import prefs.AppPrefs;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class EndRideDialogHandler extends Lambda implements Function1 {

    public final DashBoardFragment fragment;

    @Override
    public final Object invoke(Object it) {
        final AppCompatDialog dialog;
        Intrinsics.checkNotNullParameter((View) it, "it");
        // These steps run on the first tap, before the user answers the dialog, so they have
        // already happened even if the user then picks no.
        this.fragment.writeEnabled = true;
        this.fragment.stopRideTimer();
        // With no device, the BLE steps are skipped and the dialog is still shown.
        if (this.fragment.bleDevice != null) {
            final BleManager instance = BleManager.getInstance();
            instance.disconnect(this.fragment.bleDevice);
            instance.removeConnectGattCallback(this.fragment.bleDevice);
        }
        final FragmentActivity mContext = this.fragment.mContext;
        if (mContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        final String string = this.fragment.getString(R.string.ride_end_alert);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.ride_end_alert)");
        final String string2 = this.fragment.getString(R.string.end_ride_message);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.end_ride_message)");
        final String string3 = this.fragment.getString(R.string.yes);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.yes)");
        final String string4 = this.fragment.getString(R.string.no);
        Intrinsics.checkNotNullExpressionValue(string4, "getString(R.string.no)");
        dialog = AppPrefs.createAlertDialog(mContext, string, string2, string3, string4);
        // checkNotNullExpressionValue throws if the dialog layout has no positive button. The
        // negative button is checked the same way through checkNotNull.
        final AppCompatButton btnPositiveButton = (AppCompatButton) dialog.findViewById(R.id.btnPositiveButton);
        Intrinsics.checkNotNullExpressionValue(btnPositiveButton, "dialog.btnPositiveButton");
        ClickHelper.setDebouncedClickListener(btnPositiveButton, new EndRideClickHandler(dialog, this.fragment));
        final View viewById = dialog.findViewById(R.id.btnNegativeButton);
        Intrinsics.checkNotNull(viewById);
        ClickHelper.setDebouncedClickListener(viewById, new DismissAndResetClickHandler(dialog, this.fragment));
        return Unit.INSTANCE;
    }

    public EndRideDialogHandler(DashBoardFragment locationFragment) {
        super(1);
        this.fragment = locationFragment;
    }
}

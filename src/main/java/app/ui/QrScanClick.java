/*
 * Click handler that starts QR scanning on DashBoardFragment once the checks pass. An active user
 * with a known location has BLE disconnected and QRScanActivity launched through scanLauncher. An
 * active user without a location gets a GPS toast. An inactive user gets the payment-or-KYC dialog
 * with kycLauncher, which needs the fragment's user to be loaded.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.account.UserResponse;
import app.parking.RideDialogs;
import prefs.AppPrefs;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.QRScanActivity;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.fragment.app.FragmentActivity;

public final class QrScanClick extends Lambda implements Function1 {

    public final DashBoardFragment fragment;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        // writeEnabled is set before any check, so it stays true even when the scan does not
        // start.
        fragment.writeEnabled = true;
        // When "user_active" is missing, it reads as false, so the click falls through to the
        // KYC/payment branch.
        if (AppPrefs.getPrefs().preferences.getBoolean("user_active", false)) {
            if (fragment.lastLocation != null) {
                // BLE is disconnected before the scanner opens. A host check that fails afterwards
                // still leaves BLE disconnected.
                fragment.disconnectBle();
                FragmentActivity activity = fragment.hostActivity;
                if (activity == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }
                Intent intent = new Intent(activity, QRScanActivity.class);
                fragment.scanLauncher.launch(intent);
            } else {
                String message = fragment.getString(R.string.gps_not_enabled_message);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.gps_not_enabled_message)");
                fragment.showToast(message);
            }
        } else {
            RideDialogs.DialogHelper kycLaunchHelper = RideDialogs.dialogs;
            FragmentActivity activity = fragment.hostActivity;
            if (activity == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            } else {
                UserResponse user = fragment.user;
                if (user != null) {
                    // The argument 1 and kycLauncher go to the dialog helper unchanged. A user
                    // that has not loaded yet throws below instead.
                    kycLaunchHelper.showPaymentOrKycDialog(activity, user, 1,
                            fragment.kycLauncher);
                    return Unit.INSTANCE;
                }

                Intrinsics.throwUninitializedPropertyAccessException("user");
                throw null;
            }
        }
        return Unit.INSTANCE;
    }

    public QrScanClick(DashBoardFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}

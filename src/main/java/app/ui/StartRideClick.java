/*
 * Click handler that starts a ride from DashBoardFragment. It first marks the fragment writable.
 * An active user with a known location goes to DashBoardFragment.startRide. An active user without
 * a location gets a GPS toast. An inactive user gets the payment-or-KYC dialog, which needs the
 * fragment's user to be loaded.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import app.account.UserResponse;
import app.parking.RideDialogs;
import prefs.AppPrefs;

import in.quavovel.zalbevex.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import androidx.fragment.app.FragmentActivity;

public final class StartRideClick extends Lambda implements Function1 {

    public final DashBoardFragment fragment;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        fragment.writeEnabled = true;
        // A missing "user_active" flag counts as false, which sends the user to the payment/KYC
        // dialog.
        if (AppPrefs.getPrefs().preferences.getBoolean("user_active", false)) {
            if (fragment.lastLocation != null) {
                DashBoardFragment.startRide(fragment);
            } else {
                FragmentActivity activity = fragment.mContext;
                // The host check comes before the toast, so a detached fragment throws even in the
                // no-location branch.
                if (activity == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }

                String message = fragment.getString(R.string.gps_not_enabled_message);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.gps_not_enabled_message)");

                // Any exception from building or showing the toast is swallowed, so the click
                // returns normally without a message.
                try {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
            }
        } else {
            RideDialogs.DialogHelper kycLaunchHelper = RideDialogs.dialogs;
            DashBoardFragment homeFragment = fragment;
            FragmentActivity activity = homeFragment.mContext;
            if (activity == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }

            // The user object must be loaded before an inactive user clicks. Otherwise the handler
            // throws instead of showing the dialog.
            UserResponse user = homeFragment.user;
            if (user != null) {
                kycLaunchHelper.showPaymentOrKycDialog(activity, user, 1,
                        homeFragment.kycLauncher);
                return Unit.INSTANCE;
            }

            Intrinsics.throwUninitializedPropertyAccessException("user");
            throw null;
        }

        return Unit.INSTANCE;
    }

    public StartRideClick(DashBoardFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}

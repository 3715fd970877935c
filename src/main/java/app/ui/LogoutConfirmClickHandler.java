package app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import in.quavovel.zalbevex.fragments.DashBoardFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Confirm handler on the dashboard dialog. It dismisses, cancels the ride timer, hands the device
 * to the shared instance, then ends the ride.
 */
public final class LogoutConfirmClickHandler extends Lambda implements Function1 {
    public final AppCompatDialog dialog;
    public final DashBoardFragment fragment;

    public LogoutConfirmClickHandler(AppCompatDialog actionDialog, DashBoardFragment dashBoardFragment) {
        super(1);
        this.dialog = actionDialog;
        this.fragment = dashBoardFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((View) obj, "it");
        this.dialog.dismiss();
        this.fragment.cancelRideTimer();
        l3.b_2 bleDevice = this.fragment.bleDevice;
        // Both calls on the shared instance are skipped when no device is set; endRide still runs.
        if (bleDevice != null) {
            i3.a_2 instance = i3.a_2.a_3.a;
            instance.h(bleDevice);
            instance.i(this.fragment.bleDevice);
        }
        DashBoardFragment.endRide(this.fragment);
        return Unit.INSTANCE;
    }
}

/*
 * Confirm action that closes the dialog, cancels the ride timer, and drops the BLE connection to
 * the fragment's device if one is set. It then calls DashBoardFragment.endRide with the same
 * fragment.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import in.quavovel.zalbevex.fragments.DashBoardFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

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
        // With no device set, the FastBle calls are skipped; endRide runs either way.
        BleDevice bleDevice = this.fragment.bleDevice;
        if (bleDevice != null) {
            BleManager instance = BleManager.getInstance();
            instance.disconnect(bleDevice);
            // The connection callback is removed after disconnecting; the fragment's field is read
            // again here, and in this method it still holds the same device as the local copy.
            instance.removeConnectGattCallback(this.fragment.bleDevice);
        }
        DashBoardFragment.endRide(this.fragment);
        return Unit.INSTANCE;
    }
}

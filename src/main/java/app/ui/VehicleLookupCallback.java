/*
 * Reacts to the vehicle lookup that starts a ride on a DashBoardFragment. A 2xx reply with status
 * "success" copies the vehicle and its mac into the fragment, shows battery-check progress, sets
 * the battery flags and pendingOperation, and then calls handleBatteryState. Any other reply logs
 * a failed "ride start request" and shows an error message. A transport failure only closes
 * progress and toasts the throwable's message. Both logging paths need the fragment's
 * requestStartTime to be set.
 */
package app.ui;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.models.vehicle.Vehicle;
import app.models.vehicle.VehicleResponse;
import in.quavovel.zalbevex.R;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Date;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import kotlin.text.StringsKt;

/**
 * Handles the vehicle lookup that starts a ride on HomeFragment. A good reply moves on to the
 * battery check.
 */
public final class VehicleLookupCallback implements Callback<VehicleResponse> {
    public final DashBoardFragment fragment;

    public VehicleLookupCallback(DashBoardFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onResponse(Call<VehicleResponse> apiCall, Response<VehicleResponse> apiResponse) {
        Intrinsics.checkNotNullParameter(apiCall, "call");
        Intrinsics.checkNotNullParameter(apiResponse, "response");
        if (apiResponse.isSuccessful()) {
            // Progress is closed on every 2xx reply before the status is read; the failure branch
            // closes it again, and the success branch opens new progress with the battery text.
            this.fragment.dismissProgress();
            VehicleResponse vehicleResponse = apiResponse.body();
            // A 2xx reply still counts as failure unless the check that status equals
            // "success" passes.
            if (vehicleResponse == null || !StringsKt.equals(vehicleResponse.status, "success", false)) {
                // The status test is case-sensitive, so a status of "Success" also lands here, as
                // does a null body.
                this.fragment.dismissProgress();
                DashBoardFragment homeFragment = this.fragment;
                Date date = homeFragment.requestStartTime;
                // The start-time check comes first, so with requestStartTime unset this throws
                // before any message is shown to the user.
                if (date == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("requestStartTime");
                    throw null;
                }
                // A 2xx reply with an empty body has no message, so the fixed text is used.
                String str = vehicleResponse == null ? null : vehicleResponse.message;
                if (str == null) {
                    // The server message wins; this fixed text is used only when it is null.
                    str = "Cycle not found";
                }
                // Every failure here is logged with the reason "Cycle is due for service",
                // whatever its cause.
                homeFragment.logRideEvent("Cycle is due for service", "ride start request", "fail", "server", date, str);
                DashBoardFragment.showErrorMessage(this.fragment, str);
                return;
            }
            DashBoardFragment homeFragment2 = this.fragment;
            Vehicle vehicle = vehicleResponse.data;
            // A success reply must carry data and a mac; a null in either throws here, before any
            // fragment field has changed.
            Intrinsics.checkNotNull(vehicle);
            String str2 = vehicle.mac;
            Intrinsics.checkNotNull(str2);
            // macId is stored before operationState is derived from it below.
            homeFragment2.macId = str2;
            homeFragment2 = this.fragment;
            vehicle = vehicleResponse.data;
            Intrinsics.checkNotNull(vehicle);
            homeFragment2.vehicle = vehicle;
            DashBoardFragment homeFragment3 = this.fragment;
            String H = homeFragment3.getString(R.string.checking_battery_please_wait);
            Intrinsics.checkNotNullExpressionValue(H, "getString(R.string.checking_battery_please_wait)");
            homeFragment3.showProgressMessage(H);
            homeFragment3 = this.fragment;
            // These flags and operationState are all set before handleBatteryState is called.
            homeFragment3.isCheckingBattery = true;
            homeFragment3.isBatteryCheckPending = true;
            homeFragment3.batteryReadRequested = false;
            String str3 = homeFragment3.macId;
            Intrinsics.checkNotNull(str3);
            // pendingOperation becomes 1 when macId contains "V3", and 4
            // otherwise.
            homeFragment3.pendingOperation = StringsKt.contains(str3, "V3", false) ? 1 : 4;
            this.fragment.handleBatteryState(26);
            return;
        }
        // A non-2xx reply; its error body is never read here.
        this.fragment.dismissProgress();
        DashBoardFragment homeFragment4 = this.fragment;
        Date date2 = homeFragment4.requestStartTime;
        if (date2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("requestStartTime");
            throw null;
        }
        // The HTTP reason phrase is only logged; the user sees a fixed message instead.
        String str4 = apiResponse.message();
        Intrinsics.checkNotNullExpressionValue(str4, "response.message()");
        homeFragment4.logRideEvent("Cycle is due for service", "ride start request", "fail", "server", date2, str4);
        DashBoardFragment.showErrorMessage(this.fragment, "Cycle has some issue. Please try other cycle");
    }

    @Override
    public final void onFailure(Call<VehicleResponse> apiCall, Throwable th) {
        Intrinsics.checkNotNullParameter(apiCall, "call");
        Intrinsics.checkNotNullParameter(th, "t");
        this.fragment.dismissProgress();
        FragmentActivity context = this.fragment.mContext;
        if (context != null) {
            String localizedMessage = th.getLocalizedMessage();
            // A throwable without a message gets the generic retry message instead.
            if (localizedMessage == null) localizedMessage = context.getString(R.string.unknow_issue_try_again);
            // Exceptions from showing the toast are swallowed.
            try {
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context, localizedMessage, 0).show();
                return;
            } catch (Exception unused) {
                return;
            }
        }
        // An unset mContext throws only after progress has already been closed.
        Intrinsics.throwUninitializedPropertyAccessException("mContext");
        throw null;
    }
}

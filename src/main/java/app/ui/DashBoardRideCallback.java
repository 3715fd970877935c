/*
 * Handles the reply to a vehicle lookup made from DashBoardFragment and, on success, prepares the
 * fragment for a battery check. A 2xx reply whose status is "success" stores the vehicle and its
 * MAC id on the fragment and replaces the progress text. It then sets the error-dialog,
 * accurate-fix and pending-operation fields, and either reports a service refusal or calls
 * handleBatteryState. Any other reply hides progress and shows a toast; a transport failure also
 * resets rideRequestCount to zero.
 */
package app.ui;

import android.util.Log;

import com.google.gson.Gson;

import app.models.vehicle.Vehicle;
import app.models.vehicle.VehicleResponse;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Date;
import kotlin.text.StringsKt;

/**
 * Both callbacks act only on the fragment passed in; this object keeps no other state.
 */
public final class DashBoardRideCallback implements Callback<VehicleResponse> {
    public final DashBoardFragment fragment;

    public DashBoardRideCallback(DashBoardFragment dashBoardFragment) {
        this.fragment = dashBoardFragment;
    }

    @Override
    public final void onResponse(Call<VehicleResponse> apiCall, Response<VehicleResponse> apiResponse) {
        Intrinsics.checkNotNullParameter(apiCall, "call");
        Intrinsics.checkNotNullParameter(apiResponse, "response");
        DashBoardFragment dashBoardFragment;
        if (apiResponse.isSuccessful()) {
            dashBoardFragment = this.fragment;
            dashBoardFragment.hideProgress();
            VehicleResponse vehicleResponse = apiResponse.body();
            // Logs the whole body as JSON under the CooRides tag; a null body is written as the
            // text null.
            Log.d("CooRides",
                    "Coo Messages " + "Check response " + new Gson().toJson(vehicleResponse));
            // A 2xx reply still counts as failure unless the exact-match check on status and
            // "success" passes. The server message is shown, or cycle_not_found when it is null.
            if (vehicleResponse == null || !StringsKt.equals(vehicleResponse.status, "success", false)) {
                this.fragment.hideProgress();
                dashBoardFragment = this.fragment;
                // A 2xx reply with an empty body has no message, so cycle_not_found is shown.
                String str4 = vehicleResponse == null ? null : vehicleResponse.message;
                if (str4 == null) {
                    str4 = this.fragment.getString(R.string.cycle_not_found);
                    Intrinsics.checkNotNullExpressionValue(str4, "getString(R.string.cycle_not_found)");
                }
                dashBoardFragment.showToast(str4);
                return;
            }
            dashBoardFragment = this.fragment;
            // data and mac are asserted non-null, so a success reply missing either throws
            // NullPointerException out of this callback instead of showing a toast.
            Vehicle vehicle = vehicleResponse.data;
            Intrinsics.checkNotNull(vehicle);
            String str5 = vehicle.mac;
            Intrinsics.checkNotNull(str5);
            // macId is stored on the fragment before the check below, which reads it back from
            // there.
            dashBoardFragment.macId = str5;
            dashBoardFragment = this.fragment;
            vehicle = vehicleResponse.data;
            Intrinsics.checkNotNull(vehicle);
            dashBoardFragment.vehicle = vehicle;
            dashBoardFragment = this.fragment;
            // The progress indicator hidden above is shown again, now with the battery-check text.
            String H = dashBoardFragment.getString(R.string.checking_battery_please_wait);
            Intrinsics.checkNotNullExpressionValue(H, "getString(R.string.checking_battery_please_wait)");
            dashBoardFragment.showProgressMessage(H);
            dashBoardFragment = this.fragment;
            // These three fields are set before the branch, so they keep these values even when
            // the ride start is refused below.
            dashBoardFragment.showErrorDialogs = true;
            dashBoardFragment.accurateFix = false;
            dashBoardFragment.pendingOperation = 4;
            String str6 = dashBoardFragment.macId;
            Intrinsics.checkNotNull(str6);
            // When the MAC id contains "V3" (case-sensitive), the ride start is refused and
            // handleBatteryState is never called.
            if (StringsKt.contains(str6, "V3", false)) {
                dashBoardFragment = this.fragment;
                String H2 = dashBoardFragment.getString(R.string.sorry_cycle_due_for_service);
                Intrinsics.checkNotNullExpressionValue(H2, "getString(R.string.sorry_cycle_due_for_service)");
                // showRideStartError needs the time the request began. If requestStartTime was
                // never set, UninitializedPropertyAccessException is thrown and no dialog is
                // shown.
                Date date = this.fragment.requestStartTime;
                if (date != null) {
                    dashBoardFragment.showRideStartError(H2, date);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("requestStartTime");
                    throw null;
                }
            }
            this.fragment.handleBatteryState(26);
            return;
        }
        // Non-2xx status: the toast text is the HTTP reason phrase from Response.message(), which
        // may be empty.
        dashBoardFragment = this.fragment;
        dashBoardFragment.hideProgress();
        DashBoardFragment dashBoardFragment2 = this.fragment;
        String str7 = apiResponse.message();
        Intrinsics.checkNotNullExpressionValue(str7, "response.message()");
        dashBoardFragment2.showToast(str7);
    }

    @Override
    public final void onFailure(Call<VehicleResponse> apiCall, Throwable th) {
        // Network or conversion failure: progress is hidden, a message is shown, and
        // rideRequestCount goes back to zero.
        DashBoardFragment dashBoardFragment = this.fragment;
        Intrinsics.checkNotNullParameter(apiCall, "call");
        Intrinsics.checkNotNullParameter(th, "t");
        dashBoardFragment.hideProgress();
        dashBoardFragment = this.fragment;
        String localizedMessage = th.getLocalizedMessage();
        // A throwable without a message gets the generic retry message instead.
        if (localizedMessage == null) localizedMessage = dashBoardFragment.getString(R.string.unknow_issue_try_again);
        dashBoardFragment.showToast(localizedMessage);
        this.fragment.rideRequestCount = 0;
    }
}

/*
 * Handles the lookup of ongoing rides for the dashboard. If the call succeeds and the ride list is
 * empty, the fragment is marked as having no ride. Otherwise the first ride is resumed: its id,
 * vehicle mac, serial and MQTT flag are saved to preferences and copied onto the fragment, the
 * ride is marked started and the ride timer begins. Both successful cases end by refreshing the
 * ride buttons. An HTTP error or a call failure sets autoStartPending and hides both the start and
 * end buttons, and a failure also shows a toast that tells network errors apart from other errors.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

import java.io.IOException;
import java.util.Date;

import app.models.vehicle.Vehicle;
import app.parking.PreferenceStore;
import ride.models.RideData;
import ride.models.RideListResponse;
import prefs.AppPrefs;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class OngoingRidesCallback implements Callback<RideListResponse> {

    public final DashBoardFragment fragment;

    @Override
    public void onResponse(Call<RideListResponse> call, Response<RideListResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        Ilc.AppHelperCompanion aPP_HELPER = Ilc.instance;
        // The body is logged as JSON before success is checked, so an error response logs as null.
        Log.d("CooRides", "Coo Messages " + "home response ongoing rides " + Ilc.mGson.toJson(response.body()));
        if (response.isSuccessful()) {
            // autoStartPending is cleared on every successful response, whether or not a ride is
            // found.
            this.fragment.autoStartPending = false;
            RideListResponse rideListResponse = response.body();
            // A null body does not count as empty. It takes the resume branch and then throws at
            // the null check below.
            if (rideListResponse != null && rideListResponse.rides.isEmpty()) {
                this.fragment.rideStarted = false;
                this.fragment.hideProgress();
            } else {
                this.fragment.hideProgress();
                RideListResponse rideListResponse2 = response.body();
                Intrinsics.checkNotNull(rideListResponse2);
                // Only the first ride is resumed; any further rides in the list are ignored.
                RideData rideData = (RideData) rideListResponse2.rides.get(0);
                PreferenceStore aPP_PREFS = AppPrefs.getInstance();
                Long l = rideData.id;
                Intrinsics.checkNotNull(l);
                // Preferences are written before the fragment fields, so keys written here stay
                // saved even if a later null check throws.
                aPP_PREFS.putLong("ride_id", l);
                PreferenceStore aPP_PREFS2 = AppPrefs.getInstance();
                Vehicle vehicle = rideData.vehicle;
                Intrinsics.checkNotNull(vehicle);
                String str3 = vehicle.mac;
                Intrinsics.checkNotNull(str3);
                aPP_PREFS2.putString("mac_id", str3);
                PreferenceStore aPP_PREFS3 = AppPrefs.getInstance();
                Vehicle vehicle2 = rideData.vehicle;
                Intrinsics.checkNotNull(vehicle2);
                String str4 = vehicle2.serial;
                Intrinsics.checkNotNull(str4);
                aPP_PREFS3.putString("device_name", str4);
                PreferenceStore aPP_PREFS4 = AppPrefs.getInstance();
                Vehicle vehicle3 = rideData.vehicle;
                Intrinsics.checkNotNull(vehicle3);
                aPP_PREFS4.putBoolean("is_mqtt_enabled", vehicle3.isMqttEnabled);
                DashBoardFragment dashBoardFragment = this.fragment;
                Vehicle vehicle4 = rideData.vehicle;
                Intrinsics.checkNotNull(vehicle4);
                dashBoardFragment.cycleId = vehicle4.serial;
                DashBoardFragment dashBoardFragment2 = this.fragment;
                Vehicle vehicle5 = rideData.vehicle;
                Intrinsics.checkNotNull(vehicle5);
                dashBoardFragment2.macId = vehicle5.mac;
                DashBoardFragment dashBoardFragment3 = this.fragment;
                // rideStarted turns on location reporting in LocationUpdateCallback, and
                // requestStartTime is reset to now.
                dashBoardFragment3.rideStarted = true;
                dashBoardFragment3.requestStartTime = new Date();
                DashBoardFragment dashBoardFragment4 = this.fragment;
                dashBoardFragment4.autoStartPending = false;
                String string = dashBoardFragment4.getString(R.string.connecting_to_the_cycle_please_wait);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.conne\u2026to_the_cycle_please_wait)");
                dashBoardFragment4.showProgressMessage(string);
                DashBoardFragment dashBoardFragment5 = this.fragment;
                dashBoardFragment5.accurateFix = true;
                dashBoardFragment5.pendingOperation = 4;
                dashBoardFragment5.handleBatteryState(26);
                // The resumed ride is polled every 30 s like a ride started here (startRide).
                dashBoardFragment5.startRideTimer();
            }
            // Runs for both the empty case and the resumed case, so the buttons follow the
            // rideStarted value just set.
            this.fragment.updateRideButtons();
            return;
        }
        DashBoardFragment dashBoardFragment6 = this.fragment;
        dashBoardFragment6.hideProgress();
        DashBoardFragment dashBoardFragment7 = this.fragment;
        // On an HTTP error, rideStarted becomes false. Both buttons are hidden after
        // updateRideButtons runs, so they stay hidden whatever that call set.
        dashBoardFragment7.autoStartPending = true;
        dashBoardFragment7.rideStarted = false;
        dashBoardFragment7.updateRideButtons();


        // rootView must be set. If it is not, a Kotlin UninitializedPropertyAccessException is
        // thrown after the fragment state has already changed.
        View view = this.fragment.rootView;

        if (view != null) {


            AppCompatButton mBinding = (AppCompatButton) view.findViewById(R.id.btnStartRide);
            mBinding.setVisibility(View.INVISIBLE);

            View view1 = this.fragment.rootView;

            if (view1 != null) {


                AppCompatButton mBinding2 = (AppCompatButton) view1.findViewById(R.id.btnEndRide);
                mBinding2.setVisibility(View.INVISIBLE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
    }

    @Override
    public void onFailure(Call<RideListResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        DashBoardFragment dashBoardFragment = this.fragment;
        dashBoardFragment.hideProgress();
        // IOException covers network problems such as no connection or a timeout. Every other
        // throwable gets the generic message.
        if (t instanceof IOException) {
            DashBoardFragment dashBoardFragment2 = this.fragment;
            String string = dashBoardFragment2.getString(R.string.please_check_internet_try_again);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.pleas\u2026check_internet_try_again)");
            dashBoardFragment2.showToast(string);
        } else {
            DashBoardFragment dashBoardFragment3 = this.fragment;
            String string2 = dashBoardFragment3.getString(R.string.unknow_issue_try_again);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.unknow_issue_try_again)");
            dashBoardFragment3.showToast(string2);
        }

        // Unlike the error path in onResponse, this leaves rideStarted unchanged and does not call
        // updateRideButtons. It only sets autoStartPending and hides the buttons.
        this.fragment.autoStartPending = true;
        View view = this.fragment.rootView;
        if (view != null) {


            AppCompatButton mBinding = (AppCompatButton) view.findViewById(R.id.btnStartRide);
            mBinding.setVisibility(View.INVISIBLE);

            View view1 = this.fragment.rootView;

            if (view1 != null) {


                AppCompatButton mBinding2 = (AppCompatButton) view1.findViewById(R.id.btnEndRide);
                mBinding2.setVisibility(View.INVISIBLE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
    }

    public OngoingRidesCallback(DashBoardFragment dashBoardFragment) {
        this.fragment = dashBoardFragment;
    }
}

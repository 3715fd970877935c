/*
 * Retrofit callback for the ride-start vehicle lookup, which either hands a found vehicle to the
 * tariff dialog or reports the failure on the dashboard. A reply with status "success" and a
 * vehicle stores the vehicle, its mac and its nearby parking lot id on the fragment. It also saves
 * the MQTT and e-cycle flags to preferences, logs a success event and shows the tariff dialog,
 * whose callback begins unlocking. Failure paths hide progress and resume location updates.
 * Transport failures show a toast and log a failed event, while unusable replies go to
 * showRideStartError or, with an error body, to onRideRequestError.
 */
package app.ui;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.parking.ClickCallback;
import app.parking.PreferenceStore;
import app.parking.RideDialogs;
import app.models.vehicle.Vehicle;
import app.subscription.VehicleRate;
import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import ride.models.RideStartData;
import ride.models.RideStartResponse2;

import okhttp3.ResponseBody;
import prefs.AppPrefs;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.Date;
import kotlin.text.StringsKt;

public final class VehicleDetailsCallback implements Callback<RideStartResponse2> {
    public final DashBoardFragment fragment;
    /**
     * Used only when an error body is passed to onRideRequestError.
     */
    public final String requestTag;

    public VehicleDetailsCallback(DashBoardFragment fragment, String requestTag) {
        this.fragment = fragment;
        this.requestTag = requestTag;
    }

    @Override
    public void onFailure(Call<RideStartResponse2> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // Retrofit calls onFailure when no usable HTTP response was obtained, such as a dropped
        // connection or a body that could not be converted.
        t.printStackTrace();
        Log.d("CooRides", new StringBuilder().append("Coo Messages ").append("home Exception in finding cycle ").toString());
        fragment.hideProgress();
        fragment.requestLocationUpdates();
        // Defaults to the generic error; an IOException, such as a timeout or lost network,
        // switches to the check-internet message.
        int error = R.string.unknow_issue_try_again;
        if (t instanceof IOException) {
            error = R.string.please_check_internet_try_again;
        }
        DashBoardFragment dashBoardFragment = fragment;
        String message = dashBoardFragment.getString(error);
        Intrinsics.checkNotNullExpressionValue(message, "getString(message)");
        dashBoardFragment.showToast(message);
        // The same resource is resolved again for the event log, so the toast and the logged
        // message are identical text.
        DashBoardFragment dashBoardFragment2 = fragment;
        String message2 = dashBoardFragment2.getString(error);
        Intrinsics.checkNotNullExpressionValue(message2, "getString(message)");
        Date date = fragment.requestStartTime;
        if (date != null) {
            // Logged as a failed server-side ride start request timed from requestStartTime; the
            // throw below fires when that time was never set.
            dashBoardFragment2.logRideEvent(message2, "ride start request", "fail", "server", date);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("requestStartTime");
            throw null;
        }
    }

    @Override
    public void onResponse(Call<RideStartResponse2> call, Response<RideStartResponse2> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Only a 2xx reply with a non-null body, a case-sensitive "success" status and a vehicle
        // in data takes the success path; the other replies fall through to the error handling at
        // the end.
        if (response.isSuccessful()) {
            RideStartResponse2 body = response.body();
            Ilc.AppHelperCompanion appHelperCompanion = Ilc.companion;
            // The whole body, even a null one, is serialized only for the debug log.
            String json = Ilc.mGson.toJson(body);
            Log.d("CooRides",
                    "Coo Messages " + "home vehicle details " + json);
            if (body != null) {
                if (StringsKt.equals(body.status, "success", false)) {
                    RideStartData data = body.data;
                    if ((data == null ? null : data.vehicle) != null) {
                        fragment.hideProgress();
                        DashBoardFragment dashBoardFragment = fragment;
                        RideStartData data2 = body.data;
                        Vehicle vehicle = data2 != null ? data2.vehicle : null;
                        Intrinsics.checkNotNull(vehicle);
                        // This checkNotNull cannot fail, because the check above already found
                        // data.vehicle non-null.
                        dashBoardFragment.vehicle = vehicle;
                        DashBoardFragment dashBoardFragment2 = fragment;
                        Vehicle vehicle2 = dashBoardFragment2.vehicle;
                        if (vehicle2 != null) {
                            String mac = vehicle2.mac;
                            Intrinsics.checkNotNull(mac);
                            // macId must be non-null here; the unlock callback later inspects it
                            // to choose the unlock path.
                            dashBoardFragment2.macId = mac;
                            DashBoardFragment dashBoardFragment3 = fragment;
                            Vehicle vehicle3 = dashBoardFragment3.vehicle;
                            if (vehicle3 != null) {
                                // The nearby parking lot id is narrowed to int for eventCode.
                                dashBoardFragment3.eventCode = (int) vehicle3.nearbyParkingLotId;
                                PreferenceStore preferenceStore = AppPrefs.getPreferenceStore();
                                Vehicle vehicle4 = fragment.vehicle;
                                if (vehicle4 != null) {
                                    // Both flags are persisted in preferences; is_e_cycle is true
                                    // only when vehicleType equals "e-cycle" exactly, case
                                    // included.
                                    preferenceStore.putBoolean("is_mqtt_enabled", vehicle4.isMqttEnabled);
                                    PreferenceStore preferenceStore2 = AppPrefs.getPreferenceStore();
                                    Vehicle vehicle5 = fragment.vehicle;
                                    if (vehicle5 != null) {
                                        preferenceStore2.putBoolean("is_e_cycle", StringsKt.equals(vehicle5.vehicleType, "e-cycle", false));
                                        DashBoardFragment dashBoardFragment4 = fragment;
                                        String startMessage = body.message;
                                        // A missing server message is replaced by a fixed text so
                                        // the success event always carries a message.
                                        if (startMessage == null) {
                                            startMessage = "can start ride here";
                                        }
                                        Date date = dashBoardFragment4.requestStartTime;
                                        if (date != null) {
                                            dashBoardFragment4.logRideEvent(startMessage, "ride start request", "success", "server", date);
                                            RideDialogs.Companion rideDialogs = RideDialogs.dialogs;
                                            Vehicle vehicle6 = fragment.vehicle;
                                            if (vehicle6 == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("vehicle");
                                                throw null;
                                            }
                                            RideStartData data3 = body.data;
                                            Intrinsics.checkNotNull(data3);
                                            VehicleRate rate = data3.rate;
                                            DashBoardFragment dashBoardFragment5 = fragment;
                                            FragmentActivity fragmentActivity = dashBoardFragment5.hostActivity;
                                            if (fragmentActivity != null) {
                                                // The dialog receives the vehicle, the rate from
                                                // data and the host activity; nothing further
                                                // happens until it invokes the callback.
                                                rideDialogs.showTariffDialog(vehicle6, rate, fragmentActivity, new ClickCallback() {
                                                    @Override
                                                    public final void onConnected() {
                                                        DashBoardFragment fragment = dashBoardFragment5;
                                                        String string = fragment.getString(R.string.connecting_to_the_cycle_please_wait);
                                                        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.conne…to_the_cycle_please_wait)");
                                                        fragment.showProgressMessage(string);
                                                        Vehicle vehicle = dashBoardFragment5.vehicle;
                                                        if (vehicle != null) {
                                                            String message = "home MQTT enabled " + vehicle.isMqttEnabled;
                                                            Intrinsics.checkNotNullParameter(message, "message");
                                                            Log.d("CooRides", "Coo Messages " + message);
                                                            DashBoardFragment fragment1 = dashBoardFragment5;
                                                            // All three fields are set before either path
                                                            // starts, so the chosen path sees error dialogs
                                                            // enabled, accurateFix false and pendingOperation 4.
                                                            fragment1.showErrorDialogs = true;
                                                            fragment1.accurateFix = false;
                                                            fragment1.pendingOperation = 4;
                                                            String deviceName = fragment1.macId;
                                                            Intrinsics.checkNotNull(deviceName);
                                                            // Example: a macId containing "V3" goes to
                                                            // startUnlockFlow, and any other calls
                                                            // handleBatteryState(26). The match is
                                                            // case-sensitive, so "v3" takes the battery-state
                                                            // path.
                                                            if (!StringsKt.contains(deviceName, "V3", false)) {
                                                                dashBoardFragment5.handleBatteryState(26);
                                                                return;
                                                            } else {
                                                                dashBoardFragment5.startUnlockFlow();
                                                                return;
                                                            }
                                                        }
                                                        Intrinsics.throwUninitializedPropertyAccessException("vehicle");
                                                        throw null;
                                                    }
                                                });
                                                return;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("mContext");
                                            throw null;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("requestStartTime");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("vehicle");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("vehicle");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("vehicle");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("vehicle");
                        throw null;
                    }
                    // A success status without a vehicle returns here without hiding progress or
                    // showing a message.
                    return;
                }
            }
        }
        // Reached for any non-2xx response, or a 2xx without a body or without the success status.
        // A 2xx has no error body, so its own message (or the generic one) is shown as the start error.
        fragment.hideProgress();
        // Location updates restart here as they do in onFailure.
        fragment.requestLocationUpdates();
        DashBoardFragment dashBoardFragment6 = fragment;
        ResponseBody errorBody = response.errorBody();
        if (errorBody == null) {
            RideStartResponse2 body = response.body();
            // Example: a 2xx body with status "error" and message "No vehicle" shows "No vehicle";
            // a body without a message, or no body at all, shows the generic unknown-issue text.
            String message = body != null && body.message != null ? body.message : fragment.getString(R.string.unknow_issue_try_again);
            fragment.showRideStartError(message, fragment.requestStartTime);
            return;
        }
        // An unsuccessful response carries an error body, which onRideRequestError receives
        // together with the request tag.
        DashBoardFragment.onRideRequestError(dashBoardFragment6, errorBody, requestTag);
    }
}

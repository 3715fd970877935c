/*
 * Completes the ride end request for a DashBoardFragment. An "ok" reply sets pendingOperation 2,
 * shows the connecting text and carries on through handleBatteryState. A non-"ok" reply or an HTTP
 * error closes progress and shows the cycle error dialog, or a support toast once pendingRetries
 * passes two; a network failure always gets the dialog. Every path ends in one logRideEvent call
 * timed from the fragment's requestStartTime, which must be set before the reply arrives. State
 * passes only through the fragment's fields: eventCode, pendingOperation, requestStartTime and
 * pendingRetries.
 */
package app.ui;

import app.response.APIError;
import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;

import com.google.gson.Gson;
import okhttp3.ResponseBody;
import prefs.AppPrefs;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import kotlin.io.TextStreamsKt;
import kotlin.text.StringsKt;

/**
 * Handles the ride end request for a HomeFragment. The raw Callback means the body is read as a
 * Map with String values.
 */
public final class RideEndRequestCallback implements Callback {

    public RideEndRequestCallback(DashBoardFragment rideFragment) {
        this.rideFragment = rideFragment;
    }

    /**
     * The fragment that every branch reads and changes; the callback keeps no state of its own.
     */
    public final DashBoardFragment rideFragment;

    @Override
    public void onFailure(Call call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        rideFragment.dismissProgress();
        int messageRes = R.string.unknow_issue_try_again;
        // An IOException, which OkHttp raises for a lost connection or a timeout, gets the
        // internet message; any other throwable gets the generic one.
        if (t instanceof IOException) {
            messageRes = R.string.please_check_internet_try_again;
        }
        String string = rideFragment.getString(messageRes);
        Intrinsics.checkNotNullExpressionValue(string, "if (t is IOException) {\n…                        }");
        DashBoardFragment homeFragment = rideFragment;
        Date date = homeFragment.requestStartTime;
        if (date != null) {
            // The failure is logged before the error dialog. An unset requestStartTime throws
            // before the dialog appears.
            DashBoardFragment.logRideEvent(homeFragment, string, "ride end request", "fail", "server", date);
            DashBoardFragment.showCycleErrorDialog(rideFragment, string, true);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("requestStartTime");
        throw null;
    }

    @Override
    public void onResponse(Call call, Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // messageStatus stays "fail" unless the "ok" check passes. Every path reaches the single
        // event log at the end.
        String messageStatus = "fail";
        String message;
        if (response.isSuccessful()) {
            Map result = (Map) response.body();
            // The status must equal "ok" exactly, case included: a status of "OK", or none at all,
            // takes the failure branch.
            if (result != null && StringsKt.equals((String) result.get("status"), "ok", false)) {
                messageStatus = "success";
                // eventCode is reset to 0 only on this success path.
                rideFragment.eventCode = 0;
                String endMessage = (String) result.get("message");
                // A success reply without a message still succeeds; this fixed text becomes the
                // logged message.
                if (endMessage == null) {
                    endMessage = "You can end ride here";
                }
                DashBoardFragment homeFragment = rideFragment;
                Objects.requireNonNull(homeFragment);
                // Resetting requestStartTime here means the log below, and any later event,
                // measure from this moment rather than from the original request.
                homeFragment.requestStartTime = new Date();

                // pendingOperation 2 marks the ride end flow; VehicleLookupCallback sets 1 or 4
                // before the same handleBatteryState(26) call for a ride start.
                rideFragment.pendingOperation = 2;
                DashBoardFragment homeFragment2 = rideFragment;
                String string = homeFragment2.getString(R.string.connecting_to_the_cycle_please_wait);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.conne…to_the_cycle_please_wait)");
                // Ending the ride continues through the cycle connection: the progress text is
                // shown before handleBatteryState is called.
                homeFragment2.showProgressMessage(string);
                rideFragment.handleBatteryState(26);
                message = endMessage;
            } else {
                // Only the failure branches close progress; on success the connecting message
                // stays up.
                rideFragment.dismissProgress();
                // A missing body or missing message falls back to the move-near-station text.
                if (result == null || (message = (String) result.get("message")) == null) {
                    message = rideFragment.getString(R.string.please_move_near_to_station_try_again);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.pleas…ear_to_station_try_again)");
                }
                // pendingRetries is only read in this class, so the toast appears only once the
                // fragment itself has raised the count past 2.
                DashBoardFragment homeFragment3 = rideFragment;
                // While pendingRetries is 0, 1 or 2, the user gets a dialog. From 3 on, a toast
                // tells them to call support instead.
                if (homeFragment3.pendingRetries <= 2) {
                    DashBoardFragment.showCycleErrorDialog(homeFragment3, message, true);
                } else {
                    homeFragment3.showToast("We are unable to end your ride. Please call support");
                }
            }

        } else {
            // Only the HTTP error branch restarts location updates as well as closing progress.
            rideFragment.dismissProgress();
            rideFragment.startLocationUpdates();

            Ilc.AppHelperCompanion appHelperCompanion = Ilc.companion;
            Gson gson = Ilc.mGson;
            ResponseBody errorBody = response.errorBody();
            Intrinsics.checkNotNull(errorBody);
            APIError apiError;
            // The error body is parsed as APIError JSON. A missing error body has already thrown
            // at the check above.
            // A body that is empty or not JSON (a gateway's page) counts as one without a message.
            Object fromJson = APIError.read(gson, errorBody);
            Intrinsics.checkNotNullExpressionValue(fromJson, "Ilc.mGson.fromJson(respo…(), APIError::class.java)");
            apiError = (APIError) fromJson;
            // A null message becomes an empty string for the log text only; the dialog text below
            // checks apiError.message again.
            String errorMessage = apiError.message;
            if (errorMessage == null) {
                errorMessage = "";
            }
            // The logged text combines the server error with the stored ride_id, which is 0 when
            // none is stored. With no server message and no ride, it reads "ride end request error
            // ride id 0", with two spaces.
            message = "ride end request error " + errorMessage + " ride id " + AppPrefs.getPreferenceStore().preferences.getLong("ride_id", 0L);
            // The dialog uses the raw server message, not the longer log text, and falls back to
            // the station hint when it is absent.
            String dialogMessage = apiError.message;
            if (dialogMessage == null) {
                dialogMessage = rideFragment.getString(R.string.please_move_near_to_station_try_again);
                Intrinsics.checkNotNullExpressionValue(dialogMessage, "getString(R.string.pleas…ear_to_station_try_again)");
            }
            DashBoardFragment homeFragment4 = rideFragment;
            if (homeFragment4.pendingRetries <= 2) {
                DashBoardFragment.showCycleErrorDialog(homeFragment4, dialogMessage, true);
            } else {
                homeFragment4.showToast("We are unable to end your ride. Please call support");
            }
        }
        // message holds the text chosen by the branch: the server or fallback message on 2xx
        // replies, or the combined "ride end request error" text on HTTP errors.
        DashBoardFragment homeFragment5 = rideFragment;
        Date date = homeFragment5.requestStartTime;
        if (date != null) {
            DashBoardFragment.logRideEvent(homeFragment5, message, "ride end request", messageStatus, "server", date);
        } else {
            // As in onFailure, an unset requestStartTime throws here, but only after the dialogs,
            // the toast and the fragment changes above have already run.
            Intrinsics.throwUninitializedPropertyAccessException("requestStartTime");
            throw null;
        }
    }
}

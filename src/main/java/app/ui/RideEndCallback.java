/*
 * Retrofit callback for the dashboard's ride-end request, whose body is a string map. Every branch
 * ends by logging a ride event with the fragment's requestStartTime. On status "ok" it stops
 * location updates and starts a lock operation with a progress message. A non-ok body or an HTTP
 * error hides progress and shows an end-ride alert, and also calls endRide while pendingRetries is
 * 3 or less. A transport failure only toasts and logs.
 */
package app.ui;

import android.util.Log;

import app.response.APIError;
import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import com.google.gson.Gson;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

public final class RideEndCallback implements Callback<Map<String, String>> {

    public final DashBoardFragment fragment;

    @Override
    public final void onFailure(Call<Map<String, String>> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // Progress is hidden first so the spinner does not stay up after a network error.
        this.fragment.hideProgress();
        int message;
        if (t instanceof IOException)
            message = R.string.please_check_internet_try_again;
        else
            message = R.string.unknow_issue_try_again;
        String error = this.fragment.getString(message);
        Intrinsics.checkNotNullExpressionValue(error, "if (t is IOException) {\n…                        }");
        this.fragment.showToast(error);
        DashBoardFragment dashBoardFragment = this.fragment;
        // requestStartTime is late-initialised, so it must be set before the request is sent or
        // the log call throws.
        Date startTime = dashBoardFragment.requestStartTime;
        if (startTime == null) {
            Intrinsics.throwUninitializedPropertyAccessException("requestStartTime");
            throw null;
        }
        dashBoardFragment.logRideEvent(error, "ride end request", "fail", "server", startTime);
    }

    @Override
    public final void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // statusText stays "fail" unless the "ok" branch runs. Every branch assigns message before
        // the shared log call at the end.
        String statusText = "fail";
        String message;
        if (response.isSuccessful()) {
            final Ilc.AppHelperCompanion companion = Ilc.companion;
            Gson gson = Ilc.mGson;
            Log.d("CooRides", "Coo Messages " + "home end response success " + gson.toJson(response.body()));
            Map responseMap = (Map) response.body();
            String responseText = "Ride end response " + gson.toJson(responseMap) + " \n";
            // The status is compared to "ok" case-sensitively. A null map or a missing status key
            // goes to the else branch, because StringsKt.equals(null, "ok", false) is false.
            if (responseMap != null && StringsKt.equals((String) responseMap.get("status"), "ok", false)) {
                this.fragment.eventCode = 0;
                String serverMessage = (String) responseMap.get("message");
                // For example, {"status":"ok"} with no message logs "Ride end response
                // {"status":"ok"} \nYou can end ride here".
                message = responseText + (serverMessage == null ? "You can end ride here" : serverMessage);
                this.fragment.removeLocationUpdates();
                DashBoardFragment dashBoardFragment = this.fragment;
                // Resetting the start time times the lock step from now. The log call at the end
                // of this method also reads requestStartTime, so it records this new time.
                dashBoardFragment.requestStartTime = new Date();
                // The lock retry count and pending operation are set before handleLockState runs,
                // so the lock flow starts from zero retries.
                dashBoardFragment.lockRetries = 0;
                dashBoardFragment.pendingOperation = 2;
                String progressText = dashBoardFragment.getString(R.string.connecting_to_the_cycle_please_wait);
                Intrinsics.checkNotNullExpressionValue(progressText, "getString(R.string.conne\u2026to_the_cycle_please_wait)");
                dashBoardFragment.showProgress(progressText);
                dashBoardFragment.handleLockState(28);
                statusText = "success";
            } else {
                this.fragment.hideProgress();
                // Both the alert text and the logged reason fall back to the move-near-station
                // text when the body has no message.
                String alertText = "Please move near to station and try again";
                String reason;
                if (responseMap == null || (reason = (String) responseMap.get("message")) == null) {
                    reason = "Please move near to station and try again";
                }
                message = responseText + reason;
                DashBoardFragment dashBoardFragment2 = this.fragment;
                // pendingRetries is only incremented in the HTTP-error branch. For example, after
                // four HTTP errors it is 4, so a later non-ok body shows the alert with false and
                // skips endRide.
                if (dashBoardFragment2.pendingRetries > 3) {
                    if (responseMap != null) {
                        String serverMessage = (String) responseMap.get("message");
                        if (serverMessage != null) {
                            alertText = serverMessage;
                        }
                    }
                    dashBoardFragment2.showEndRideAlert(alertText, false);
                } else {
                    if (responseMap != null) {
                        String serverMessage = (String) responseMap.get("message");
                        if (serverMessage != null) {
                            alertText = serverMessage;
                        }
                    }
                    dashBoardFragment2.showEndRideAlert(alertText, true);
                    DashBoardFragment.endRide(this.fragment);
                }
            }
        } else {
            this.fragment.hideProgress();
            // The count rises before the comparison below. Starting from 0, the fourth consecutive
            // HTTP error is the first to take the over-3 branch.
            this.fragment.pendingRetries++;
            final Ilc.AppHelperCompanion companion = Ilc.companion;
            Gson gson = Ilc.mGson;
            ResponseBody errorBody = response.errorBody();
            Intrinsics.checkNotNull(errorBody);
            // An error body that is empty or not JSON (a gateway's page) counts as one without a
            // message; the toast and alert then fall back to the HTTP status text.
            Object parsed = APIError.read(gson, errorBody);
            Intrinsics.checkNotNullExpressionValue(parsed, "Ilc.mGson.fromJson(respo\u2026(), APIError::class.java)");
            APIError errorResponse = (APIError) parsed;
            // The server's error message is preferred, and the HTTP reason phrase is used when the
            // body has none.
            String errorText = errorResponse.message != null ? errorResponse.message : response.message();
            Intrinsics.checkNotNull(errorText);
            this.fragment.showToast(errorText);
            DashBoardFragment dashBoardFragment2 = this.fragment;
            if (dashBoardFragment2.pendingRetries > 3) {
                String alertText = errorText;
                Intrinsics.checkNotNull(alertText);
                dashBoardFragment2.showEndRideAlert(alertText, false);
            } else {
                String alertText = errorText;
                Intrinsics.checkNotNull(alertText);
                dashBoardFragment2.showEndRideAlert(alertText, true);
                DashBoardFragment.endRide(this.fragment);
            }

            // The log text only carries the server message. Without one it is just "ride end
            // request error " with nothing after it.
            String requestError = errorResponse.message;
            message = "ride end request error " + (requestError == null ? "" : requestError);
            String toastText = errorResponse.message;
            if (toastText == null) {
                toastText = response.message();
            }
            Intrinsics.checkNotNullExpressionValue(toastText, "errorResponse.message ?: response.message()");
            this.fragment.showToast(toastText);
            statusText = "fail";
        }
        DashBoardFragment fragment2 = this.fragment;
        Date startTime = fragment2.requestStartTime;
        if (startTime == null) {
            Intrinsics.throwUninitializedPropertyAccessException("requestStartTime");
            throw null;
        }
        // This single log call covers the "ok", non-ok and HTTP-error paths, with statusText
        // separating success from failure.
        fragment2.logRideEvent(message, "ride end request", statusText, "server", startTime);
    }

    public RideEndCallback(DashBoardFragment dashBoardFragment) {
        this.fragment = dashBoardFragment;
    }
}

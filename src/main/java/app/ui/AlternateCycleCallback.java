/*
 * Retrofit callback for the vehicle request of a ride start, reporting into the DashBoardFragment
 * it was built with and reading that fragment's requestStartTime, rssiThreshold and mContext.
 * Every response logs a failed "ride start request" event through the fragment, stamped with
 * requestStartTime. It then shows either another serial or the fallbackMessage it was given. A
 * network failure only toasts the exception's message and logs nothing. requestStartTime must be
 * set before a response arrives and mContext before a failure, or the callback throws
 * UninitializedPropertyAccessException.
 */
package app.ui;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.models.vehicle.Vehicle;
import app.models.vehicle.VehicleResponse;

import java.util.Date;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the ride start vehicle response. Every path dismisses the progress first, and every
 * outcome except a success status ends in the fallback error.
 */
public final class AlternateCycleCallback implements Callback<VehicleResponse> {
	/**
	 * The screen that made the request; every outcome is reported back into it.
	 */
	public final DashBoardFragment fragment;
	/**
	 * Shown for every response that does not name another serial.
	 */
	public final String fallbackMessage;

	public AlternateCycleCallback(DashBoardFragment fragment, String fallbackMessage) {
		this.fragment = fragment;
		this.fallbackMessage = fallbackMessage;
	}

	@Override
	public final void onResponse(Call<VehicleResponse> call, Response<VehicleResponse> response) {
		Intrinsics.checkNotNullParameter(call, "call");
		Intrinsics.checkNotNullParameter(response, "response");
		if (response.isSuccessful()) {
			fragment.dismissProgress();
			VehicleResponse body = response.body();
			// A success status still means the start failed: the server names another available
			// serial, which is logged and shown in place of the fallback message.
			if (body != null && StringsKt.equals(body.status, "success", false)) {
				fragment.dismissProgress();
				// Read directly from the fragment's field; when it was never set, the callback
				// throws before anything is logged.
				Date date = fragment.requestStartTime;
				if (date == null) {
					Intrinsics.throwUninitializedPropertyAccessException("requestStartTime");
					throw null;
				}

				Vehicle vehicle = body.data;
				// The success path needs data and its serial; a success reply without either
				// throws a NullPointerException here.
				Intrinsics.checkNotNull(vehicle);
				String serial = vehicle.serial;
				Intrinsics.checkNotNull(serial);
				// The threshold is negated for the log, so a stored -70 is reported as 70.
				fragment.logEvent("Cycle is due for service", "ride start request", "fail", "server", date, "other available cycle is " + serial + " and rssi " + fragment.rssiThreshold * -1);

				Vehicle vehicle1 = body.data;
				Intrinsics.checkNotNull(vehicle1);
				// Shown in place of the fallback; the return skips the fallback error at the end.
				DashBoardFragment.showError(fragment, "There is some problem with this cycle. Another cycle is available Please try on " + vehicle1.serial);
				return;
			} else {
				fragment.dismissProgress();
				Date date = fragment.requestStartTime;
				if (date == null) {
					Intrinsics.throwUninitializedPropertyAccessException("requestStartTime");
					throw null;
				}

				// A successful HTTP reply with no body reaches this branch, and checkNotNull then
				// throws before anything is logged or shown.
				Intrinsics.checkNotNull(body);
				String message = body.message;
				if (message == null) {
					// Used when the body carries no message of its own.
					message = "Cycle not found";
				}

				// Example: a body with status "fail" and message "Cycle locked" logs "Cycle
				// locked" and then still shows fallbackMessage.
				fragment.logEvent("Cycle is due for service", "ride start request", "fail", "server", date, message);
			}
		} else {
			fragment.dismissProgress();
			Date date = fragment.requestStartTime;
			if (date == null) {
				Intrinsics.throwUninitializedPropertyAccessException("requestStartTime");
				throw null;
			}

			// For an HTTP error the log gets the status line's reason phrase, such as "Not Found"
			// for a 404, not the error body.
			String message = response.message();
			Intrinsics.checkNotNullExpressionValue(message, "response.message()");
			fragment.logEvent("Cycle is due for service", "ride start request", "fail", "server", date, message);
		}

		// Reached from both the non-success status branch and the HTTP error branch.
		DashBoardFragment.showError(fragment, fallbackMessage);
	}

	@Override
	public final void onFailure(Call<VehicleResponse> call, Throwable t) {
		Intrinsics.checkNotNullParameter(call, "call");
		Intrinsics.checkNotNullParameter(t, "t");
		// For a network failure this dismissal is all that happens to the progress; nothing is
		// logged and fallbackMessage is not shown.
		fragment.dismissProgress();

		FragmentActivity context = fragment.mContext;
		if (context == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mContext");
			throw null;
		} else {
			String message = t.getLocalizedMessage();
			// A throwable without a localized message makes checkNotNull throw here, before the
			// toast is attempted.
			Intrinsics.checkNotNull(message);
			int duration = Toast.LENGTH_SHORT;

			// Any exception from showing the toast is swallowed so the callback itself does not
			// throw.
			try {
				Toast.makeText(context, message, duration).show();
			} catch (Exception e) {
			}
		}
	}
}

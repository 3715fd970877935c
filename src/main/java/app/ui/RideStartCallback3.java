package app.ui;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.models.vehicle.Vehicle;
import app.models.vehicle.VehicleResponse;

import java.util.Date;

/**
 * Handles the ride start vehicle response. Every path dismisses the progress first, and every
 * outcome except a success status ends in the fallback error.
 */
public final class RideStartCallback3 implements hf.d_2<VehicleResponse> {
	public final LocationFragment fragment;
	public final String fallbackMessage;

	public RideStartCallback3(LocationFragment fragment, String fallbackMessage) {
		this.fragment = fragment;
		this.fallbackMessage = fallbackMessage;
	}

	@Override
	public final void a(hf.b_2<VehicleResponse> call, hf.y_2<VehicleResponse> response) {
		w.d_2.k(call, "call");
		w.d_2.k(response, "response");
		if (response.a()) {
			LocationFragment.Companion companion = LocationFragment.companion;
			fragment.dismissProgress();
			VehicleResponse body = response.b;
			// A success status still means the start failed: the server names another available
			// serial, which is logged and shown in place of the fallback message.
			if (body != null && he.h_2.C(body.status, "success")) {
				fragment.dismissProgress();
				Date date = fragment.requestStartTime;
				if (date == null) {
					w.d_2.V("requestStartTime");
					throw null;
				}

				Vehicle vehicle = body.data;
				w.d_2.i(vehicle);
				String serial = vehicle.serial;
				w.d_2.i(serial);
				// The threshold is negated for the log, so a stored -70 is reported as 70.
				fragment.logEvent("Cycle is due for service", "ride start request", "fail", "server", date, "other available cycle is " + serial + " and rssi " + fragment.rssiThreshold * -1);

				Vehicle vehicle1 = body.data;
				w.d_2.i(vehicle1);
				LocationFragment.showError(fragment, "There is some problem with this cycle. Another cycle is available Please try on " + vehicle1.serial);
				return;
			} else {
				fragment.dismissProgress();
				Date date = fragment.requestStartTime;
				if (date == null) {
					w.d_2.V("requestStartTime");
					throw null;
				}

				w.d_2.i(body);
				String message = body.message;
				if (message == null) {
					// Used when the body carries no message of its own.
					message = "Cycle not found";
				}

				fragment.logEvent("Cycle is due for service", "ride start request", "fail", "server", date, message);
			}
		} else {
			LocationFragment.Companion companion = LocationFragment.companion;
			fragment.dismissProgress();
			Date date = fragment.requestStartTime;
			if (date == null) {
				w.d_2.V("requestStartTime");
				throw null;
			}

			String message = response.a.d;
			w.d_2.j(message, "response.message()");
			fragment.logEvent("Cycle is due for service", "ride start request", "fail", "server", date, message);
		}

		// Reached from both the non-success status branch and the HTTP error branch.
		LocationFragment.showError(fragment, fallbackMessage);
	}

	@Override
	public final void e(hf.b_2<VehicleResponse> call, Throwable t) {
		w.d_2.k(call, "call");
		w.d_2.k(t, "t");
		LocationFragment.Companion companion = LocationFragment.companion;
		fragment.dismissProgress();

		FragmentActivity context = fragment.mContext;
		if (context == null) {
			w.d_2.V("mContext");
			throw null;
		} else {
			String message = t.getLocalizedMessage();
			w.d_2.i(message);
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

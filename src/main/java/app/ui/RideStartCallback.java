/*
 * Handles the server's answer to a ride start request made from the dashboard. A confirmed start
 * with vehicle details copies the vehicle, its MAC and its parking lot id into the fragment, saves
 * two vehicle flags to preferences, logs a success event and opens the tariff dialog, whose unlock
 * button continues through UnlockClickListener. A confirmed start without a vehicle shows the
 * server message, and any other answer goes to the error display. A network failure shows a toast
 * and logs a failed event. fragment.requestStartTime must be set before the request, since both
 * log paths read it.
 */
package app.ui;

import android.widget.Toast;

import app.models.vehicle.Vehicle;
import app.parking.RideDialogs;
import app.subscription.VehicleRate;

import in.quavovel.zalbevex.R;

import prefs.AppPrefs;

import ride.models.RideStartData;
import ride.models.RideStartResponse2;

import java.io.IOException;
import java.util.Date;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RideStartCallback implements Callback<RideStartResponse2> {
   public final DashBoardFragment fragment;

   public RideStartCallback(DashBoardFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onResponse(Call<RideStartResponse2> call, Response<RideStartResponse2> response) {
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(response, "response");
      // An HTTP failure, or an HTTP success whose status is not "success", falls through to the
      // API error display; an HTTP success has no error body, so its own message is shown.
      if (response.isSuccessful()) {
         RideStartResponse2 body = response.body();
         String message = null;
         // The status must equal "success" exactly, case included. A null body or a null status
         // fails the test and goes to the error handling below.
         if (StringsKt.equals(body != null ? body.getStatus() : null, "success", false)) {
            RideStartData rideData;
            Vehicle details;
            if (body != null && (rideData = body.getData()) != null) {
               details = rideData.getVehicle();
            } else {
               details = null;
            }

            // Without a vehicle in the data the start counts as refused, and only the server
            // message is toasted below.
            if (details != null) {
               this.fragment.dismissProgress();
               RideStartData data = body.getData();
               Vehicle vehicle;
               if (data != null) {
                  vehicle = data.getVehicle();
               } else {
                  vehicle = null;
               }

               Intrinsics.checkNotNull(vehicle);
               this.fragment.vehicle = vehicle;
               Vehicle cycleDetails = this.fragment.vehicle;
               if (cycleDetails == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("cycleDetails");
                  throw (RuntimeException)null;
               }

               String mac = cycleDetails.getMac();
               Intrinsics.checkNotNull(mac);
               // UnlockClickListener reads macId when the dialog's unlock is pressed, so macId has
               // to be stored before that dialog opens. A null MAC throws here.
               this.fragment.macId = mac;
               cycleDetails = this.fragment.vehicle;
               if (cycleDetails == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("cycleDetails");
                  throw (RuntimeException)null;
               }

               // The lot id is narrowed from long to int, so a value of 4294967301 (2^32 + 5)
               // would become 5.
               this.fragment.eventCode = (int)cycleDetails.getNearbyParkingLotId();
               cycleDetails = this.fragment.vehicle;
               if (cycleDetails == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("cycleDetails");
                  throw (RuntimeException)null;
               }

               AppPrefs.getPreferences().putBoolean("is_mqtt_enabled", cycleDetails.isMqttEnabled());
               cycleDetails = this.fragment.vehicle;
               if (cycleDetails == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("cycleDetails");
                  throw (RuntimeException)null;
               }

               // is_e_cycle is true only for the exact lowercase type "e-cycle", so "E-Cycle"
               // saves false.
               AppPrefs.getPreferences().putBoolean("is_e_cycle", StringsKt.equals(cycleDetails.getVehicleType(), "e-cycle", false));
               String serverMessage = body.getMessage();
               // When the server sends no message, the success event is logged with a fixed
               // default text instead.
               String eventMessage = serverMessage == null ? "can start ride here" : serverMessage;
               Date requestStartTime = this.fragment.requestStartTime;
               if (requestStartTime == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("requestStartTime");
                  throw (RuntimeException)null;
               }

               DashBoardFragment.logRideEvent(this.fragment, eventMessage, "ride start request", "success", "server", requestStartTime);
               cycleDetails = this.fragment.vehicle;
               if (cycleDetails == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("cycleDetails");
                  throw (RuntimeException)null;
               }

               RideStartData startData = body.getData();
               Intrinsics.checkNotNull(startData);
               VehicleRate rate = startData.getRate();
               FragmentActivity context = this.fragment.mContext;
               if (context == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mContext");
                  throw (RuntimeException)null;
               }

               // The flow stops here, and the ride continues only when the dialog's listener
               // fires.
               RideDialogs.dialogs.showTariffDialog(cycleDetails, rate, context, new UnlockClickListener(this.fragment));
               return;
            }

            this.fragment.dismissProgress();
            FragmentActivity activity = this.fragment.requireActivity();
            if (body != null) {
               message = body.getMessage();
            }

            // A null message throws before the toast, and this check sits outside the try, so that
            // throw is not swallowed.
            Intrinsics.checkNotNull(message);

            // Any exception from showing the toast is caught and ignored, so the callback still
            // returns normally.
            try {
               Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
               return;
            } catch (Exception e) {
               return;
            }
         }
      }

      ResponseBody errorBody = response.errorBody();
      this.fragment.dismissProgress();
      // With no error body, the body's message is shown. The generic text is used when that
      // message or the body is missing.
      if (errorBody == null) {
         RideStartResponse2 body = response.body();
         String message = body != null ? body.getMessage() : null;
         this.fragment.showToast(message != null ? message : this.fragment.getString(R.string.unknow_issue_try_again));
         return;
      }
      DashBoardFragment.showApiError(this.fragment, errorBody);
   }

   @Override
   public final void onFailure(Call<RideStartResponse2> call, Throwable t) {
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(t, "t");
      this.fragment.dismissProgress();
      int message;
      // An IOException picks the connectivity message and anything else the generic one. The same
      // text is both toasted and logged.
      if (t instanceof IOException) {
         message = R.string.please_check_internet_try_again;
      } else {
         message = R.string.unknow_issue_try_again;
      }

      FragmentActivity context = this.fragment.mContext;
      if (context == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mContext");
         throw (RuntimeException)null;
      }

      String text = this.fragment.getString(message);
      Intrinsics.checkNotNullExpressionValue(text, "getString(message)");

      // If showing the toast fails, the error is swallowed so the failure event below is still
      // logged.
      try {
         Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
      } catch (Exception e) {
      }

      text = this.fragment.getString(message);
      Intrinsics.checkNotNullExpressionValue(text, "getString(message)");
      Date requestStartTime = this.fragment.requestStartTime;
      if (requestStartTime == null) {
         Intrinsics.throwUninitializedPropertyAccessException("requestStartTime");
         throw (RuntimeException)null;
      }

      DashBoardFragment.logRideEvent(this.fragment, text, "ride start request", "fail", "server", requestStartTime);
   }
}

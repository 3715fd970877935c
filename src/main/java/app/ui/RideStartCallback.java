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

/**
 * Handles the reply to a ride start request. A "success" reply with vehicle data stores the
 * vehicle and opens the tariff dialog; a "success" reply without vehicle data shows the server
 * message.
 */
public final class RideStartCallback implements hf.d_2<RideStartResponse2> {
   public final HomeFragment fragment;

   public RideStartCallback(HomeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void a(hf.b_2<RideStartResponse2> call, hf.y_2<RideStartResponse2> response) {
      w.d_2.k(call, "call");
      w.d_2.k(response, "response");
      // An HTTP failure, or an HTTP success whose status is not "success", falls through to the
      // API error display built from the error body.
      if (response.a()) {
         RideStartResponse2 body = response.b;
         String message = null;
         if (he.h_2.C(body != null ? body.getStatus() : null, "success")) {
            RideStartData rideData;
            Vehicle details;
            if (body != null && (rideData = body.getData()) != null) {
               details = rideData.getVehicle();
            } else {
               details = null;
            }

            if (details != null) {
               this.fragment.dismissProgress();
               RideStartData data = body.getData();
               Vehicle vehicle;
               if (data != null) {
                  vehicle = data.getVehicle();
               } else {
                  vehicle = null;
               }

               w.d_2.i(vehicle);
               // The vehicle and macId must be stored before the tariff dialog opens, because
               // UnlockClickListener reads macId to choose the operation mode.
               this.fragment.cycleDetails = vehicle;
               Vehicle cycleDetails = this.fragment.cycleDetails;
               if (cycleDetails == null) {
                  w.d_2.V("cycleDetails");
                  throw (RuntimeException)null;
               }

               String mac = cycleDetails.getMac();
               w.d_2.i(mac);
               this.fragment.macId = mac;
               cycleDetails = this.fragment.cycleDetails;
               if (cycleDetails == null) {
                  w.d_2.V("cycleDetails");
                  throw (RuntimeException)null;
               }

               this.fragment.vehicleType = (int)cycleDetails.getNearbyParkingLotId();
               cycleDetails = this.fragment.cycleDetails;
               if (cycleDetails == null) {
                  w.d_2.V("cycleDetails");
                  throw (RuntimeException)null;
               }

               // These flags are persisted for later ride steps. The e-cycle flag is set only when
               // the vehicle type equals "e-cycle".
               AppPrefs.getPreferences().putBoolean("is_mqtt_enabled", cycleDetails.isMqttEnabled());
               cycleDetails = this.fragment.cycleDetails;
               if (cycleDetails == null) {
                  w.d_2.V("cycleDetails");
                  throw (RuntimeException)null;
               }

               AppPrefs.getPreferences().putBoolean("is_e_cycle", he.h_2.C(cycleDetails.getVehicleType(), "e-cycle"));
               String serverMessage = body.getMessage();
               // When the server sends no message, the event log uses a fixed text instead.
               String eventMessage = serverMessage == null ? "can start ride here" : serverMessage;
               Date requestStartTime = this.fragment.requestStartTime;
               if (requestStartTime == null) {
                  w.d_2.V("requestStartTime");
                  throw (RuntimeException)null;
               }

               // requestStartTime must already be set by the time the reply arrives. It is passed
               // to the ride event log.
               HomeFragment.logRideEvent(this.fragment, eventMessage, "ride start request", "success", "server", requestStartTime);
               cycleDetails = this.fragment.cycleDetails;
               if (cycleDetails == null) {
                  w.d_2.V("cycleDetails");
                  throw (RuntimeException)null;
               }

               RideStartData startData = body.getData();
               w.d_2.i(startData);
               VehicleRate rate = startData.getRate();
               androidx.fragment.app.s_2 context = this.fragment.mContext;
               if (context == null) {
                  w.d_2.V("mContext");
                  throw (RuntimeException)null;
               }

               // The unlock sequence is not started here. It starts when UnlockClickListener is
               // clicked from the tariff dialog.
               RideDialogs.dialogs.showTariffDialog(cycleDetails, rate, context, new UnlockClickListener(this.fragment));
               return;
            }

            this.fragment.dismissProgress();
            androidx.fragment.app.s_2 activity = this.fragment.p0();
            if (body != null) {
               message = body.getMessage();
            }

            w.d_2.i(message);

            // Any exception raised while showing the toast is swallowed, so the callback still
            // returns normally.
            try {
               Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
               return;
            } catch (Exception e) {
               return;
            }
         }
      }

      me.g0_2 errorBody = response.c;
      w.d_2.i(errorBody);
      HomeFragment.showApiError(this.fragment, errorBody);
   }

   @Override
   public final void e(hf.b_2<RideStartResponse2> call, Throwable t) {
      w.d_2.k(call, "call");
      w.d_2.k(t, "t");
      this.fragment.dismissProgress();
      int message;
      if (t instanceof IOException) {
         message = R.string.please_check_internet_try_again;
      } else {
         message = R.string.unknow_issue_try_again;
      }

      androidx.fragment.app.s_2 context = this.fragment.mContext;
      if (context == null) {
         w.d_2.V("mContext");
         throw (RuntimeException)null;
      }

      String text = this.fragment.H(message);
      w.d_2.j(text, "getString(message)");

      try {
         Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
      } catch (Exception e) {
      }

      text = this.fragment.H(message);
      w.d_2.j(text, "getString(message)");
      Date requestStartTime = this.fragment.requestStartTime;
      if (requestStartTime == null) {
         w.d_2.V("requestStartTime");
         throw (RuntimeException)null;
      }

      HomeFragment.logRideEvent(this.fragment, text, "ride start request", "fail", "server", requestStartTime);
   }
}

package app.ui;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

import ride.models.RideData;
import ride.models.RideResponse;

import java.io.IOException;

/**
 * Opens the ride screen in the container, using the ride data from the reply.
 */
public final class DashBoardCallback implements hf.d_2<RideResponse> {
   public final DashBoardFragment fragment;

   @Override
   public final void a(hf.b_2<RideResponse> call, hf.y_2<RideResponse> response) {
      w.d_2.k(call, "call");
      w.d_2.k(response, "response");
      this.fragment.hideProgress();
      // A successful reply with a null body does nothing beyond hiding the progress.
      if (response.a()) {
         RideResponse rideResponse = response.b;
         if (rideResponse != null) {
            androidx.fragment.app.s_2 hostActivity = this.fragment.hostActivity;
            if (hostActivity == null) {
               w.d_2.V("mContext");
               throw (RuntimeException)null;
            }

            androidx.fragment.app.z fragmentManager = hostActivity.s();
            w.d_2.j(fragmentManager, "mContext.supportFragmentManager");
            androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
            RideFragment.Factory factory = RideFragment.factory;
            RideData rideData = rideResponse.getData();
            // The ride data must be present; the new ride screen is built from it.
            w.d_2.i(rideData);
            androidx.fragment.app.n_2 rideFragment = factory.newInstance(rideData);
            fragmentTransaction.e(R.id.container, rideFragment);
            hostActivity = this.fragment.hostActivity;
            if (hostActivity == null) {
               w.d_2.V("mContext");
               throw (RuntimeException)null;
            }

            if (hostActivity.s().H() < 2) {
               fragmentTransaction.c(rideFragment.toString());
            }

            fragmentTransaction.f = 4097;
            fragmentTransaction.h();
         }
      } else {
         me.g0_2 errorBody = response.c;
         w.d_2.i(errorBody);
         DashBoardFragment.showApiError(this.fragment, errorBody);
      }

   }

   @Override
   public final void e(hf.b_2<RideResponse> call, Throwable t) {
      w.d_2.k(call, "call");
      w.d_2.k(t, "t");
      this.fragment.hideProgress();
      int message;
      if (t instanceof IOException) {
         message = R.string.please_check_internet_try_again;
      } else {
         message = R.string.unknow_issue_try_again;
      }

      String text = this.fragment.H(message);
      w.d_2.j(text, "if (t is IOException) {\n\u2026_again)\n                }");
      this.fragment.showToast(text);
   }

   public DashBoardCallback(DashBoardFragment fragment) {
      this.fragment = fragment;
   }
}

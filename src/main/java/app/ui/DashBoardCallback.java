/*
 * Handles the ride lookup made from the dashboard. On an HTTP success with a body it swaps the
 * container for a RideFragment built from the ride data. On an HTTP error it hands the error body
 * to the dashboard's API error display, and on a network failure it shows a toast. The progress
 * indicator is hidden first in every path.
 */
package app.ui;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

import ride.models.RideData;
import ride.models.RideResponse;

import java.io.IOException;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DashBoardCallback implements Callback<RideResponse> {
   public final DashBoardFragment fragment;

   @Override
   public final void onResponse(Call<RideResponse> call, Response<RideResponse> response) {
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(response, "response");
      this.fragment.hideProgress();
      if (response.isSuccessful()) {
         RideResponse rideResponse = response.body();
         // A successful response with a null body only hides the progress; no screen change or
         // message follows.
         if (rideResponse != null) {
            FragmentActivity hostActivity = this.fragment.hostActivity;
            if (hostActivity == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mContext");
               throw (RuntimeException)null;
            }

            FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "mContext.supportFragmentManager");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            RideFragment.Factory factory = RideFragment.factory;
            RideData rideData = rideResponse.getData();
            // The ride data must be present. A null data field throws here, before any transaction
            // is committed.
            Intrinsics.checkNotNull(rideData);
            Fragment rideFragment = factory.newInstance(rideData);
            fragmentTransaction.replace(R.id.container, rideFragment);
            hostActivity = this.fragment.hostActivity;
            if (hostActivity == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mContext");
               throw (RuntimeException)null;
            }

            // The ride screen goes on the back stack only while it holds fewer than two entries.
            // With 0 or 1 entries it is added; with 2 or more the replace cannot be undone with
            // Back.
            if (hostActivity.getSupportFragmentManager().getBackStackEntryCount() < 2) {
               fragmentTransaction.addToBackStack(rideFragment.toString());
            }

            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Committing while allowing state loss lets this run after the activity has saved its
            // state, at the cost that the change may not survive a restore.
            fragmentTransaction.commitAllowingStateLoss();
         }
      } else {
         ResponseBody errorBody = response.errorBody();
         // An HTTP error must carry an error body; a null one throws here.
         Intrinsics.checkNotNull(errorBody);
         DashBoardFragment.showApiError(this.fragment, errorBody);
      }

   }

   @Override
   public final void onFailure(Call<RideResponse> call, Throwable t) {
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(t, "t");
      this.fragment.hideProgress();
      int message;
      // An IOException means the request did not complete over the network, so the connectivity
      // message is chosen.
      if (t instanceof IOException) {
         message = R.string.please_check_internet_try_again;
      } else {
         message = R.string.unknow_issue_try_again;
      }

      String text = this.fragment.getString(message);
      Intrinsics.checkNotNullExpressionValue(text, "if (t is IOException) {\n\u2026_again)\n                }");
      this.fragment.showToast(text);
   }

   public DashBoardCallback(DashBoardFragment fragment) {
      this.fragment = fragment;
   }
}

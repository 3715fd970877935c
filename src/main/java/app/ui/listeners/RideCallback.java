/*
 * Retrofit callback for a RideResponse request made by RideNotificationActivity. Both outcomes
 * first dismiss and clear the activity's progressDialog, unless the activity is finishing. A
 * successful response with a body resets "ride_id" to 0 and replaces the container with a
 * RideFragment built from the ride data, added to the back stack. An unsuccessful HTTP response
 * toasts its message. A transport failure toasts an internet message for IOException and a generic
 * one for anything else.
 */
package app.ui.listeners;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatDialog;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.RideNotificationActivity;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.ui.RideFragment;
import ride.models.RideResponse;
import ride.models.RideData;
import prefs.AppPrefs;

public final class RideCallback implements Callback<RideResponse> {

    public final RideNotificationActivity activity;

    @Override
    public final void onResponse(Call<RideResponse> call, Response<RideResponse> response) {
        RideNotificationActivity current = this.activity;
        // Skipped while the activity is finishing, so in that case progressDialog keeps its
        // reference.
        if (!current.isFinishing()) {
            AppCompatDialog dialog = current.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
                // Nulled so a later callback finds no dialog and does not dismiss the same one
                // twice.
                current.progressDialog = null;
            }
        }

        if (response.isSuccessful()) {
            RideResponse ride = response.body();
            // A successful response with an empty body does nothing beyond closing the dialog.
            if (ride != null) {
                AppPrefs.prefs().putLong("ride_id", 0L);
                FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                RideFragment.Factory factory = RideFragment.factory;
                RideData data = ride.data;
                Fragment fragment = factory.newInstance(data);
                transaction.replace(R.id.container, fragment);
                // Added to the back stack, so Back returns to the fragment that was previously in
                // the container.
                transaction.addToBackStack(fragment.toString());
                // 4097: fragment open transition
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // commit() throws IllegalStateException if the activity has already saved its
                // state.
                transaction.commit();
            }
        } else {
            // Shown for non-2xx codes; response.message() is the HTTP reason phrase and can be
            // empty.
            Toast.makeText(this.activity, response.message(), 0).show();
        }

    }

    @Override
    public final void onFailure(Call<RideResponse> call, Throwable t) {
        RideNotificationActivity current = this.activity;
        if (!current.isFinishing()) {
            AppCompatDialog dialog = current.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
                current.progressDialog = null;
            }
        }

        int messageId;
        // IOException covers network problems such as no connection or a timeout; any other
        // throwable gets the generic message.
        if (t instanceof IOException) {
            messageId = R.string.please_check_internet_try_again;
        } else {
            messageId = R.string.unknow_issue_try_again;
        }

        Toast.makeText(this.activity, messageId, 0).show();
    }

    public RideCallback(RideNotificationActivity activity) {
        this.activity = activity;
    }
}

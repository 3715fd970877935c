package app.ui.listeners;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.RideNotificationActivity;

import java.io.IOException;

import api.ApiCall;
import api.ApiCallback;
import api.ApiResponse;
import http.ApiError;

import app.ui.RideFragment;
import ride.models.RideResponse;
import ride.models.RideData;
import compat.ActionDialog;
import utils.Globals;

/**
 * Result of the ride request: closes the progress dialog, then shows the ride fragment or an error
 * toast.
 */
public final class RideCallback implements ApiCallback<RideResponse> {

    public final RideNotificationActivity activity;

    @Override
    public final void onResponse(ApiCall<RideResponse> call, ApiResponse<RideResponse> response) {
        RideNotificationActivity current = this.activity;
        // The dialog is left alone while the activity is finishing; clearing the field stops a
        // second dismiss.
        if (!current.isFinishing()) {
            ActionDialog dialog = current.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
                current.progressDialog = null;
            }
        }

        if (response.isSuccessful()) {
            RideResponse ride = response.body;
            // A successful response without a body only closes the dialog.
            if (ride != null) {
                // The stored ride id is reset to 0 before the ride is shown.
                Globals.prefs().putLong("ride_id", 0L);
                FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                RideFragment.Factory factory = RideFragment.factory;
                RideData data = ride.data;
                Fragment fragment = factory.newInstance(data);
                transaction.e(R.id.container, fragment);
                transaction.c(fragment.toString());
                // 4097: fragment open transition
                transaction.f = 4097;
                transaction.g();
            }
        } else {
            ApiError error = response.errorBody;
            // Shows the server's error message; 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.activity, error.message(), 0).show();
        }

    }

    @Override
    public final void onFailure(ApiCall<RideResponse> call, Throwable t) {
        RideNotificationActivity current = this.activity;
        if (!current.isFinishing()) {
            ActionDialog dialog = current.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
                current.progressDialog = null;
            }
        }

        int messageId;
        // An IOException is treated as a network problem; any other failure gets the generic
        // message.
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

/*
 * Handles the reply to a ride request from DashBoardFragment, always hiding its progress indicator
 * first. A 2xx reply with a body opens a RideFragment built from the body's data in
 * R.id.container. A non-2xx reply hands the error body to AppHelper.showApiError. A transport
 * failure shows a short toast chosen by the exception type. The fragment's mContext must be set,
 * or an uninitialized-property error named "mContext" is thrown.
 */
package app.ui;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.parking.AppHelper;

import in.quavovel.zalbevex.R;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ride.models.RideData;
import ride.models.RideResponse;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class FragmentResponseCallback implements Callback<RideResponse> {
    public final DashBoardFragment fragment;

    public FragmentResponseCallback(DashBoardFragment locationFragment) {
        this.fragment = locationFragment;
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call<RideResponse> call, Response<RideResponse> apiResponse) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(apiResponse, "response");
        DashBoardFragment locationFragment = this.fragment;
        locationFragment.dismissProgress();
        if (apiResponse.isSuccessful()) {
            RideResponse rideResponse = apiResponse.body();
            // A 2xx reply with a null body ends here, and nothing is shown beyond the dismissed
            // progress.
            if (rideResponse != null) {
                RideFragment.Factory factory = RideFragment.Factory;
                RideData rideData = rideResponse.data;
                // The body's data must be non-null, or the null check throws before any fragment
                // is built.
                Intrinsics.checkNotNull(rideData);
                Fragment newInstance = factory.newInstance(rideData);
                FragmentActivity fragmentActivity = this.fragment.mContext;
                if (fragmentActivity != null) {
                    // If the activity is already finishing, the reply is dropped without a
                    // transaction or a message.
                    if (!fragmentActivity.isFinishing()) {
                        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "mContext.supportFragmentManager");
                        FragmentTransaction backStackRecord = supportFragmentManager.beginTransaction();
                        backStackRecord.replace(R.id.container, newInstance);
                        // The transaction is recorded only while fewer than two entries exist.
                        // With 0 entries the count becomes 1, and with 1 entry it becomes 2. At 2
                        // or more entries the replace happens without being added, so this path
                        // never grows the back stack past two.
                        if (supportFragmentManager.getBackStackEntryCount() < 2) {
                            backStackRecord.addToBackStack(newInstance.toString());
                        }
                        backStackRecord.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // The reply may arrive after the activity saved its state (app in the
                        // background); the ride screen is still shown, as DashBoardCallback does.
                        backStackRecord.commitAllowingStateLoss();
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            return;
        }
        FragmentActivity fragmentActivity2 = this.fragment.mContext;
        if (fragmentActivity2 != null) {
            ResponseBody errorBody = apiResponse.errorBody();
            // Retrofit provides an error body for unsuccessful responses; it is checked non-null
            // before being passed on.
            Intrinsics.checkNotNull(errorBody);
            AppHelper.showApiError(fragmentActivity2, errorBody);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
    }

    /**
     * Retrofit calls this when no HTTP reply arrived. getString needs the fragment to be attached,
     * and it runs before mContext is checked.
     */
    @Override // retrofit2.Callback
    public final void onFailure(Call<RideResponse> call, Throwable th) {
        String str;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(th, "t");
        DashBoardFragment locationFragment = this.fragment;
        locationFragment.dismissProgress();
        // IOException covers lost connectivity and timeouts, which get the "check internet" text;
        // anything else gets the generic retry text.
        if (th instanceof IOException) {
            str = this.fragment.getString(R.string.please_check_internet_try_again);
        } else {
            str = this.fragment.getString(R.string.unknow_issue_try_again);
        }
        // This text is only the label used if the null check fails.
        Intrinsics.checkNotNullExpressionValue(str, "if (t is IOException) {\n…_again)\n                }");
        FragmentActivity fragmentActivity = this.fragment.mContext;
        if (fragmentActivity != null) {
            try {
                // Any exception from building or showing the toast is swallowed, so a failure to
                // display the message cannot end the callback with an error.
                Toast.makeText(fragmentActivity, str, 0).show();
            } catch (Exception e) {
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
    }
}

/*
 * Handles the reply to the send-OTP call for LoginFragment, and each outcome first hides the
 * fragment's progress dialog. A successful response replaces the login screen with AuthFragment,
 * passing the number as its "mobile" argument and adding the change to the back stack, then shows
 * the server's message in a snackbar. An HTTP error shows the message parsed from the APIError
 * body, or the raw HTTP reason phrase if parsing fails. A transport failure shows a toast whose
 * text depends on whether it was an IOException.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import app.response.APIError;
import app.trip.OtpSendResponse;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import kotlin.io.TextStreamsKt;

public final class OtpResponseCallback implements Callback<OtpSendResponse> {

    public final LoginFragment fragment;

    /**
     * The normalized number from requestOtp, forwarded to the next screen.
     */
    public final String mobile;

    public OtpResponseCallback(LoginFragment fragment, String mobile) {
        this.fragment = fragment;
        this.mobile = mobile;
    }

    @Override
    public void onFailure(Call<OtpSendResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        LoginFragment loginFragment = this.fragment;
        loginFragment.hideProgress();

        // Retrofit reports network problems as IOException, so those get the check-internet text;
        // anything else gets the generic retry text.
        if (t instanceof IOException) {
            loginFragment = this.fragment;
            FragmentActivity context = loginFragment.mContext;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
            }

            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, R.string.please_check_internet_try_again, 0).show();
        } else {
            loginFragment = this.fragment;
            FragmentActivity context = loginFragment.mContext;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
            }

            Toast.makeText(context, R.string.unknow_issue_try_again, 0).show();
        }

    }

    @Override
    public void onResponse(Call<OtpSendResponse> call, Response<OtpSendResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // isSuccessful means an HTTP code from 200 to 299; other codes land in the else branch
        // below, not in onFailure.
        if (response.isSuccessful()) {
            LoginFragment loginFragment = this.fragment;
            loginFragment.hideProgress();
            OtpSendResponse body = response.body();
            FragmentActivity activity = this.fragment.mContext;
            if (activity == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
            }

            FragmentManager fm = activity.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fm, "mContext.supportFragmentManager");
            FragmentTransaction ft = fm.beginTransaction();
            String mobile = this.mobile;
            Intrinsics.checkNotNullParameter(mobile, "mobile");
            Fragment authFragment = new AuthFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mobile", mobile);
            authFragment.setArguments(bundle);
            ft.replace(R.id.container, authFragment);
            ft.addToBackStack(authFragment.toString());
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
            View rootView = this.fragment.rootView;
            if (rootView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
            }

            // A successful response with an empty body throws here, after the switch to
            // AuthFragment has already been committed.
            Intrinsics.checkNotNull(body);
            String message = body.getMessage();
            // -1 is Snackbar.LENGTH_SHORT; the error branch below uses 0, LENGTH_LONG.
            Snackbar.make(rootView, message, -1).show();
        } else {
            LoginFragment loginFragment = this.fragment;
            loginFragment.hideProgress();

            try {
                ResponseBody errorBody = response.errorBody();
                Intrinsics.checkNotNull(errorBody);
                // The error body is read as text and parsed with the shared Gson instance; a
                // missing body, invalid JSON or a null message all fall into the catch block.
                APIError apiError = (APIError) Ilc.mGson.fromJson(TextStreamsKt.readText(errorBody.charStream()), APIError.class);
                Intrinsics.checkNotNullExpressionValue(apiError, "Ilc.mGson.fromJson(respo\u2026(), APIError::class.java)");
                View rootView = this.fragment.rootView;
                if (rootView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                }

                String message = apiError.getMessage();
                Intrinsics.checkNotNull(message);
                Snackbar.make(rootView, message, 0).show();
            } catch (Exception e) {
                e.printStackTrace();
                View rootView = this.fragment.rootView;
                if (rootView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                }

                // Fallback shows the reason phrase of the raw OkHttp response.
                Snackbar.make(rootView, response.raw().message(), 0).show();
            }

        }
    }
}

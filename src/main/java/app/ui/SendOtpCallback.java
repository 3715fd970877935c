/*
 * Handles the send-OTP request for the auth screen. Progress is dismissed first in every outcome.
 * A successful response starts resendTimer and shows the server's message in a short Snackbar, and
 * an HTTP error shows response.message(). A call failure shows a Toast that tells network errors
 * apart from other errors. rootView or mContext must already be set on the fragment, or a Kotlin
 * UninitializedPropertyAccessException is thrown.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import in.quavovel.zalbevex.R;

import app.trip.OtpSendResponse;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.ResponseBody;

import java.io.IOException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SendOtpCallback implements Callback<OtpSendResponse> {

    public final AuthFragment fragment;

    @Override
    public void onResponse(Call<OtpSendResponse> call, Response<OtpSendResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        AuthFragment authFragment = this.fragment;
        authFragment.dismissProgress();
        if (response.isSuccessful()) {
            OtpSendResponse otpSendResponse = response.body();
            // resendTimer starts before the body is checked, so it runs even when the body is null
            // and the check below throws.
            this.fragment.resendTimer.start();
            View view = this.fragment.rootView;
            if (view != null) {
                Intrinsics.checkNotNull(otpSendResponse);
                // -1 is Snackbar.LENGTH_SHORT. The text is the message field of the response body.
                Snackbar.make(view, otpSendResponse.message, -1).show();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
        }
        View view2 = this.fragment.rootView;
        if (view2 != null) {
            ResponseBody apiError = response.errorBody();
            // The error body must be non-null, but it is never read. The Snackbar shows
            // response.message() instead.
            Intrinsics.checkNotNull(apiError);
            Snackbar.make(view2, response.message(), -1).show();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
    }

    @Override
    public void onFailure(Call<OtpSendResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        AuthFragment authFragment = this.fragment;
        authFragment.dismissProgress();
        if (t instanceof IOException) {
            Context context = this.fragment.mContext;
            if (context != null) {
                // 0 is Toast.LENGTH_SHORT. An IOException means the request could not reach the
                // server or could not finish.
                Toast.makeText(context, R.string.please_check_internet_try_again, 0).show();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
        }
        Context context2 = this.fragment.mContext;
        if (context2 != null) {
            Toast.makeText(context2, R.string.unknow_issue_try_again, 0).show();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
    }


    public SendOtpCallback(AuthFragment authFragment) {
        this.fragment = authFragment;
    }
}

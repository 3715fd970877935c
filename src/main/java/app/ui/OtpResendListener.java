/*
 * Click handler that asks the server to resend an OTP. It cancels the fragment's resend timer,
 * shows a waiting message and posts a new OTP request for the fragment's mobileNumber and saved
 * city id. SendOtpCallback handles the reply.
 */
package app.ui;

import android.view.View;

import prefs.AppPrefs;
import app.trip.OtpRequest;
import app.trip.OtpUser;

import in.quavovel.zalbevex.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import zalbevex.ApiClient;

public final class OtpResendListener extends Lambda implements Function1 {
    public final AuthFragment page;

    public OtpResendListener(AuthFragment otpVerifyFragment) {
        super(1);
        this.page = otpVerifyFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((View) obj, "it");
        this.page.resendTimer.cancel();
        AuthFragment otpVerifyFragment = this.page;
        String str = otpVerifyFragment.mobileNumber;
        // mobileNumber must already be set on the fragment, or this check throws before anything
        // is sent.
        Intrinsics.checkNotNull(str);
        String string = otpVerifyFragment.getString(R.string.text_waiting_for_otp);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.text_waiting_for_otp)");
        otpVerifyFragment.showProgress(string);
        OtpUser otpUser = new OtpUser();
        otpUser.mobileNumber = str;
        // The city id falls back to 3 when "user_city_id" has never been saved. AppPrefs.getStore
        // must already be initialized when the click happens.
        otpUser.cityId = AppPrefs.getStore().preferences.getLong("user_city_id", 3L);
        OtpRequest otpRequest = new OtpRequest();
        otpRequest.user = otpUser;
        ApiClient.instance.createApi().generateOtp(otpRequest).enqueue(new SendOtpCallback(otpVerifyFragment));
        return Unit.INSTANCE;
    }
}

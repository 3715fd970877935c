/*
 * Handles OTP verification for the auth screen. A successful response whose user has a userId
 * other than 0 is treated as a login. The whole response is stored as JSON under user, and the
 * user's fields and the auth token are saved under their own preference keys. is_login is then
 * set, clearSession is called on the helper, and a cities request for the saved home city is
 * queued with CityCallback. A success with no user, or with userId 0, shows
 * please_enter_valid_otp. An HTTP error shows the error body's message, read first as ErrorDto and
 * then as APIError, and a call failure shows a Toast.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;

import app.account.User;
import app.account.UserResponse;
import zalbevex.ApiClient;
import app.parking.PreferenceStore;
import app.response.APIError;
import app.response.ErrorDto;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import okhttp3.ResponseBody;
import kotlin.io.TextStreamsKt;
import prefs.AppPrefs;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class VerifyOtpCallback implements Callback<UserResponse> {

    public final AuthFragment fragment;

    @Override
    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");

        View view;
        String string2;
        if (response.isSuccessful()) {
            AuthFragment authFragment = this.fragment;
            authFragment.dismissProgress();
            Ilc.AppHelperCompanion aPP_HELPER = Ilc.instance;
            UserResponse userResponse = response.body();
            // A null body and a null user both fall through to the invalid-OTP message below.
            if ((userResponse != null ? userResponse.user : null) != null) {
                User userResponse3 = userResponse.user;
                Intrinsics.checkNotNull(userResponse3);
                Integer userId = userResponse3.userId;
                // A userId of 0 counts as a failed verification. For example, userId 42 continues
                // the login, while 0 shows please_enter_valid_otp.
                if (userId == null || userId.intValue() != 0) {
                    PreferenceStore aPP_PREFS = AppPrefs.getInstance();
                    String json = Ilc.mGson.toJson(userResponse);
                    Intrinsics.checkNotNullExpressionValue(json, "Ilc.mGson.toJson(userResponse)");
                    // The full response, token included, is kept as one JSON string under user,
                    // alongside the separate keys written after it.
                    aPP_PREFS.putString("user", json);
                    User user = userResponse.user;
                    Intrinsics.checkNotNull(user);
                    // firebase_key is written only when present, so a key stored earlier stays
                    // when the new user has none.
                    if (user.firebaseKey != null) {
                        PreferenceStore aPP_PREFS2 = AppPrefs.getInstance();
                        User user2 = userResponse.user;
                        Intrinsics.checkNotNull(user2);
                        String str4 = user2.firebaseKey;
                        Intrinsics.checkNotNull(str4);
                        aPP_PREFS2.putString("firebase_key", str4);
                    }
                    PreferenceStore aPP_PREFS3 = AppPrefs.getInstance();
                    User user3 = userResponse.user;
                    Intrinsics.checkNotNull(user3);
                    Integer num = user3.userId;
                    Intrinsics.checkNotNull(num);
                    int intValue = num;
                    // Write the user id under the preference store's lock
                    synchronized (aPP_PREFS3) {
                        aPP_PREFS3.editor.putInt("user_id", intValue);
                        aPP_PREFS3.editor.apply();
                    }
                    PreferenceStore aPP_PREFS4 = AppPrefs.getInstance();
                    User user4 = userResponse.user;
                    Intrinsics.checkNotNull(user4);
                    String str5 = user4.mobileNumber;
                    Intrinsics.checkNotNull(str5);
                    aPP_PREFS4.putString("user_mobile", str5);
                    PreferenceStore aPP_PREFS5 = AppPrefs.getInstance();
                    User user5 = userResponse.user;
                    Intrinsics.checkNotNull(user5);
                    String str6 = user5.email;
                    // mobileNumber, email, homeCityId, uSerial and authenticationToken must all be
                    // non-null. The first null throws NullPointerException, which leaves the keys
                    // already written in place and is_login unset.
                    Intrinsics.checkNotNull(str6);
                    aPP_PREFS5.putString("email", str6);
                    PreferenceStore aPP_PREFS6 = AppPrefs.getInstance();
                    User user6 = userResponse.user;
                    Intrinsics.checkNotNull(user6);
                    Long l = user6.homeCityId;
                    Intrinsics.checkNotNull(l);
                    aPP_PREFS6.putLong("user_city_id", l);
                    PreferenceStore aPP_PREFS7 = AppPrefs.getInstance();
                    User user7 = userResponse.user;
                    Intrinsics.checkNotNull(user7);
                    String str7 = user7.uSerial;
                    Intrinsics.checkNotNull(str7);
                    aPP_PREFS7.putString("user_serial_no", str7);
                    PreferenceStore aPP_PREFS8 = AppPrefs.getInstance();
                    String str8 = userResponse.authenticationToken;
                    Intrinsics.checkNotNull(str8);
                    aPP_PREFS8.putString("user_auth_token", str8);
                    // is_login is set only after every other field has been stored.
                    AppPrefs.getInstance().putBoolean("is_login", true);
                    aPP_HELPER.clearSession();
                    AuthFragment authFragment2 = this.fragment;
                    String string = authFragment2.getString(R.string.text_update_cities);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.text_update_cities)");
                    authFragment2.showProgress(string);
                    // The city id is read back from preferences instead of being taken from the
                    // response. The call returns at once, and CityCallback handles the result.
                    ApiClient.instance.createApi().getCities(AppPrefs.getInstance().getLongOrZero("user_city_id")).enqueue(new CityCallback(authFragment2));
                    return;
                }
            }
            view = this.fragment.rootView;
            if (view != null) {
                string2 = this.fragment.getString(R.string.please_enter_valid_otp);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
        } else {
            // Progress is dismissed on both branches before any message is shown.
            AuthFragment authFragment3 = this.fragment;
            authFragment3.dismissProgress();
            try {
                Ilc.AppHelperCompanion aPP_HELPER2 = Ilc.instance;
                ResponseBody errorBody = response.errorBody();
                Intrinsics.checkNotNull(errorBody);
                // The error body is read as text and first parsed as ErrorDto.
                Object fromJson = Ilc.mGson.fromJson(TextStreamsKt.readText(errorBody.charStream()), ErrorDto.class);
                Intrinsics.checkNotNullExpressionValue(fromJson, "Ilc.mGson.fromJson(respo\u2026(), ErrorDto::class.java)");
                ErrorDto errorDto = (ErrorDto) fromJson;
                View view1 = this.fragment.rootView;
                if (view1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }
                String message = errorDto.message;
                // A null message in ErrorDto throws here. The catch below treats that like a parse
                // failure and tries again with APIError.
                Intrinsics.checkNotNull(message);
                Snackbar.make(view1, message, -1).show();
                return;
            }
            catch (Exception e) {

                // Any Exception in the ErrorDto path leads to the APIError attempt: a read or
                // parse error, a null message or an unset rootView. Exceptions thrown inside this
                // catch block are not caught.
                e.printStackTrace();
                Ilc.AppHelperCompanion aPP_HELPER3 = Ilc.instance;
                ResponseBody errorBody2 = response.errorBody();
                Intrinsics.checkNotNull(errorBody2);
                Object fromJson2 = Ilc.mGson.fromJson(TextStreamsKt.readText(errorBody2.charStream()), APIError.class);
                Intrinsics.checkNotNullExpressionValue(fromJson2, "Ilc.mGson.fromJson(respo\u2026(), APIError::class.java)");
                APIError apiError = (APIError) fromJson2;
                view = this.fragment.rootView;
                if (view != null) {
                    string2 = apiError.message;
                    Intrinsics.checkNotNull(string2);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }
            }
        }
        // Shared exit for the invalid-OTP case and the APIError case; view and string2 are set by
        // whichever path arrives here.
        Snackbar.make(view, string2, -1).show();
    }

    @Override
    public void onFailure(Call<UserResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        AuthFragment authFragment = this.fragment;
        authFragment.dismissProgress();
        // Same Toast choice as the send-OTP failure: a network IOException gets one message, and
        // any other throwable gets the generic one.
        if (t instanceof IOException) {
            Context context = this.fragment.mContext;
            if (context != null) {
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
    public VerifyOtpCallback(AuthFragment authFragment) {
        this.fragment = authFragment;
    }
}

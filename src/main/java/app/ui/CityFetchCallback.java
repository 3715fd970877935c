/*
 * Retrofit callback for a city lookup whose result LoginFragment depends on. Both outcomes first
 * hide the owner's progress indicator. A successful HTTP response with a body whose status is
 * exactly "success" is written into the shared PreferenceStore: the city JSON, its id, helpline,
 * business model, minimum balance and pause flag. Unsuccessful HTTP codes, a null body or any
 * other status only hide progress. Failures show a toast chosen by the type of error.
 */
package app.ui;

import android.util.Log;
import android.widget.Toast;

import app.parking.PreferenceStore;
import prefs.AppPrefs;
import cities.City;
import cities.CityResponse;

import com.google.gson.Gson;

import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import androidx.fragment.app.FragmentActivity;
import kotlin.text.StringsKt;

public final class CityFetchCallback implements Callback<CityResponse> {

    public final LoginFragment owner;

    @Override
    public final void onResponse(Call<CityResponse> call, Response<CityResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Hiding progress comes before the success check, so the indicator is cleared on every
        // response, including an error code or an empty body.
        owner.hideProgress();
        if (response.isSuccessful()) {
            CityResponse responseCity = response.body();
            if (responseCity != null) {
                String status = responseCity.status;
                // A body without a status throws NullPointerException here, and nothing is written
                // to preferences.
                Intrinsics.checkNotNull(status);
                // ignoreCase is false, so the match is exact: "Success" or "SUCCESS" skips the
                // whole save.
                if (StringsKt.equals(status, "success", false)) {
                    PreferenceStore prefs = AppPrefs.getPrefs();
                    Gson gson = Ilc.mGson;
                    String responseJson = gson.toJson(responseCity);
                    Intrinsics.checkNotNullExpressionValue(responseJson, "Ilc.mGson.toJson(responseCity)");
                    // Readers parse "city" as a City: the wrapper goes there only with a city in it,
                    // and the city itself replaces it below.
                    if (responseCity.data != null)
                    prefs.putString("city", responseJson);
                    StringBuilder message = new StringBuilder();
                    message.append("user near by city ");
                    message.append(gson.toJson(responseCity.data));
                    // When data is null, Gson serialises it as the text "null", so the log line
                    // still prints.
                    Log.d("CooRides", "Coo Messages " + message.toString());
                    City item = responseCity.data;
                    if (item != null) {
                        PreferenceStore cityPrefs = AppPrefs.getPrefs();
                        String cityJson = gson.toJson(item);
                        Intrinsics.checkNotNullExpressionValue(cityJson, "Ilc.mGson.toJson(item)");
                        cityPrefs.putString("city", cityJson);
                        PreferenceStore idPrefs = AppPrefs.getPrefs();
                        Long cityId = item.id;
                        // This check runs after "city" has been written, so a city without an id
                        // throws here and leaves the city JSON saved without a matching
                        // "user_city_id".
                        Intrinsics.checkNotNull(cityId);
                        idPrefs.putLong("user_city_id", cityId);
                        if (item.helpline1 != null) {
                            PreferenceStore helplinePrefs = AppPrefs.getPrefs();
                            String helpline1 = item.helpline1;
                            Intrinsics.checkNotNull(helpline1);
                            helplinePrefs.putString("help_line_number", helpline1);
                        }

                        // This writes to the same key as helpline1 and runs after it, so when both
                        // are set the stored number is helpline2.
                        if (item.helpline2 != null) {
                            PreferenceStore helplinePrefs = AppPrefs.getPrefs();
                            String helpline2 = item.helpline2;
                            Intrinsics.checkNotNull(helpline2);
                            helplinePrefs.putString("help_line_number", helpline2);
                        }

                        if (item.businessModel != null) {
                            PreferenceStore modelPrefs = AppPrefs.getPrefs();
                            String businessModel = item.businessModel;
                            Intrinsics.checkNotNull(businessModel);
                            modelPrefs.putString("business_model", businessModel);
                        }

                        // minimumBalance and allowPause are written on every saved city, with no
                        // null check like the string fields above.
                        AppPrefs.getPrefs().putLong("minimum_balance",
                                (long) item.minimumBalance);
                        AppPrefs.getPrefs().putBoolean("allow_pause",
                                item.allowPause);
                    }
                }
            }
        }

    }

    @Override
    public final void onFailure(Call<CityResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        owner.hideProgress();
        int messageRes;
        // An IOException, such as no network or a timeout, gets the check-connection message. Any
        // other throwable, for example a response that fails to parse, gets the generic one.
        if (t instanceof IOException) {
            messageRes = R.string.please_check_internet_try_again;
        } else {
            messageRes = R.string.unknow_issue_try_again;
        }

        // The toast needs the owner's host activity, so a failure that arrives before mContext is
        // set throws instead of showing the message.
        FragmentActivity activity = owner.mContext;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        } else {
            Toast.makeText(activity, messageRes, Toast.LENGTH_SHORT).show();
        }
    }

    public CityFetchCallback(LoginFragment owner) {
        this.owner = owner;
    }

}

/*
 * Retrofit callback for the city list request, which dismisses the progress dialog on every path.
 * A successful response whose status is exactly "success" is serialised back to JSON and cached
 * under "cities". If that response has a non-empty city list, the fragment's RecyclerView gets a
 * vertical linear layout and a CityAdapter wired to the fragment's click listener. A failure shows
 * a short toast whose text depends on the error type.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CityAdapter;
import app.parking.PreferenceStore;
import cities.CityListResponse;
import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.CityFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import prefs.AppPrefs;

import java.io.IOException;
import java.util.ArrayList;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CityListCallback implements Callback<CityListResponse> {

    public final CityFragment fragment;

    @Override
    public final void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Dismissed first, so the dialog also closes for HTTP errors, null bodies and non-success
        // statuses, which otherwise fall through without any message.
        this.fragment.dismissProgressDialog();
        if (response.isSuccessful()) {
            CityListResponse responseCity = response.body();
            if (responseCity != null) {
                String status = responseCity.status;
                // A body with a null status throws NullPointerException here.
                Intrinsics.checkNotNull(status);
                // ignoreCase is false, so "Success" or "SUCCESS" is not cached or shown.
                if (StringsKt.equals(status, "success", false)) {
                    PreferenceStore preference = AppPrefs.getPreferenceStore();
                    Ilc.AppHelperCompanion companion = Ilc.companion;
                    String citiesJson = Ilc.mGson.toJson(responseCity);
                    Intrinsics.checkNotNullExpressionValue(citiesJson, "Ilc.mGson.toJson(responseCity)");
                    // The cache is written before the emptiness check, so an empty list replaces
                    // any previously cached cities.
                    preference.putString("cities", citiesJson);
                    if (!responseCity.data.isEmpty()) {
                        View view = this.fragment.rootView;
                        if (view != null) {
                            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
                            CityFragment cityFragment = this.fragment;
                            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                            // Fixed size lets RecyclerView skip re-measuring itself when the
                            // adapter's contents change.
                            recyclerView.setHasFixedSize(true);
                            ArrayList cities = responseCity.data;
                            CityFragment.OnCityClickListener cityClickListener = cityFragment.cityClickListener;
                            FragmentActivity context = cityFragment.hostActivity;
                            // hostActivity is late-initialised, and reading it unset throws the
                            // uninitialised-property exception.
                            if (context == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                                throw null;
                            }
                            recyclerView.setAdapter(new CityAdapter(cities, cityClickListener, context));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("rootView");
                            throw null;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onFailure(Call<CityListResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        this.fragment.dismissProgressDialog();
        int message;
        // Socket errors and timeouts are IOExceptions and get the check-your-internet text. Every
        // other throwable gets the generic text.
        if (t instanceof IOException) message = R.string.please_check_internet_try_again;
        else message = R.string.unknow_issue_try_again;
        FragmentActivity context = this.fragment.hostActivity;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, message, 0).show();
    }

    public CityListCallback(CityFragment cityFragment) {
        this.fragment = cityFragment;
    }
}

/*
 * Retrofit callback for the fare chart request that always finishes by calling
 * TariffFragment.updateFares. A successful response whose status is exactly "success" first
 * replaces the cached "fare_chart" JSON in preferences, so the cache is refreshed before
 * updateFares runs. A failure, an HTTP error or any other status leaves the previous cache in
 * place.
 */
package app.ui;

import android.util.Log;

import app.parking.PreferenceStore;
import app.subscription.PlansResponse;
import in.quavovel.zalbevex.Ilc;
import com.google.gson.Gson;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import prefs.AppPrefs;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FareChartCallback implements Callback<PlansResponse> {

    public final TariffFragment fragment;

    @Override
    public final void onFailure(Call<PlansResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // Transport failures still refresh the fares, using whatever is already cached.
        TariffFragment.updateFares(this.fragment);
    }

    @Override
    public final void onResponse(Call<PlansResponse> call, Response<PlansResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            PlansResponse fareChartResponse = response.body();
            final Ilc.AppHelperCompanion companion = Ilc.companion;
            Gson gson = Ilc.mGson;
            Log.d("CooRides", "Coo Messages " + "Home Fare chart details  " + gson.toJson(fareChartResponse));
            // A null body gives a null status, and StringsKt.equals(null, "success", false) is
            // false, so nothing is cached.
            String status = fareChartResponse != null ? fareChartResponse.status : null;
            if (StringsKt.equals(status, "success", false)) {
                AppPrefs.getPreferenceStore().remove("fare_chart");
                PreferenceStore preference = AppPrefs.getPreferenceStore();
                String fareChartJson = gson.toJson(fareChartResponse);
                Intrinsics.checkNotNullExpressionValue(fareChartJson, "Ilc.mGson.toJson(fareChartResponse)");
                preference.putString("fare_chart", fareChartJson);
            }
        }
        // Reached for HTTP errors and non-success statuses as well as for a refreshed chart.
        TariffFragment.updateFares(this.fragment);
    }

    public FareChartCallback(TariffFragment tariffFragment) {
        this.fragment = tariffFragment;
    }
}

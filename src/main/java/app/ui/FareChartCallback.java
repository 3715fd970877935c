package app.ui;

import android.support.v4.media.StringHelpers;

import app.parking.PreferenceStore;
import app.subscription.PlansResponse;
import checks.Intrinsics;
import in.quavovel.zalbevex.Ilc;
import json.JsonFormatter;
import network.ApiCall;
import network.ApiCallback;
import network.ApiResponse;
import strings.StringUtils;
import utils.AppPrefs;

/**
 * Fetches the fare chart, caches it under "fare_chart" and refreshes the tariff screen on every
 * outcome.
 */
public final class FareChartCallback implements ApiCallback<PlansResponse> {

    public final TariffFragment fragment;

    @Override
    public final void onFailure(ApiCall<PlansResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // The screen is refreshed on failure too, so it is updated whatever happens to the
        // request.
        TariffFragment.updateFares(this.fragment);
    }

    @Override
    public final void onResponse(ApiCall<PlansResponse> call, ApiResponse<PlansResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            PlansResponse fareChartResponse = response.body;
            final Ilc.AppHelperCompanion companion = Ilc.companion;
            JsonFormatter gson = Ilc.mGson;
            StringHelpers.log("Coo Messages ", StringHelpers.concatChecked("Home Fare chart details  ", gson.toJson(fareChartResponse), "message"), "CooRides");
            String status = fareChartResponse != null ? fareChartResponse.status : null;
            // Only a body whose status is exactly "success" replaces the cache; a null body, an
            // HTTP error or another status keeps the old entry.
            if (StringUtils.isEqual(status, "success")) {
                // The old entry is removed and the new JSON written right after.
                AppPrefs.getPreferenceStore().remove("fare_chart");
                PreferenceStore preference = AppPrefs.getPreferenceStore();
                String fareChartJson = gson.toJson(fareChartResponse);
                Intrinsics.checkNotNullExpressionValue(fareChartJson, "Ilc.mGson.toJson(fareChartResponse)");
                preference.putString("fare_chart", fareChartJson);
            }
        }
        TariffFragment.updateFares(this.fragment);
    }

    public FareChartCallback(TariffFragment tariffFragment) {
        this.fragment = tariffFragment;
    }
}

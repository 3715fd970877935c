/*
 * Copies the leading user's totals into the shared preference store, then tells the open screens
 * to redraw. Each total is written on its own, so a reply lacking one keeps the value saved
 * earlier under that key. The broadcast is sent only after the writes.
 */
package ac;

import in.quavovel.zalbevex.services.UserDetailsService;
import java.util.ArrayList;
import prefs.AppPrefs;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ride.models.UserStats;
import ride.models.UserStatsListResponse;

/**
 * Reply to the city's top-user report (limit 1): that user's totals become the full marks of the
 * home screen's calories, distance and CO2 circles ("total_cals", "total_distance",
 * "total_c02"), and a type 2 "user" broadcast has the open screens redraw them.
 */
public final class TopUserCallback implements Callback<UserStatsListResponse> {
    public final UserDetailsService service;

    public TopUserCallback(UserDetailsService service) {
        this.service = service;
    }

    @Override
    public void onResponse(Call<UserStatsListResponse> call, Response<UserStatsListResponse> response) {
        UserStatsListResponse body = response.body();
        // Without the preference store there is nowhere to save, so the reply is dropped unread.
        if (!response.isSuccessful() || body == null || AppPrefs.store == null) {
            return;
        }
        ArrayList<UserStats> stats = body.userStats;
        if (stats == null || stats.isEmpty()) {
            return;
        }
        // Only the first entry is used; any further entries are ignored.
        UserStats top = stats.get(0);
        // Each value is narrowed to float, so a total such as 1234.5678 is stored as the nearest
        // float.
        if (top.totalCalories != null) {
            AppPrefs.store.putFloat("total_cals", top.totalCalories.floatValue());
        }
        if (top.totalDistance != null) {
            AppPrefs.store.putFloat("total_distance", top.totalDistance.floatValue());
        }
        if (top.totalCo2Saved != null) {
            AppPrefs.store.putFloat("total_c02", top.totalCo2Saved.floatValue());
        }
        UserDetailsService.broadcastUserDetails(this.service, null, 2);
    }

    @Override
    public void onFailure(Call<UserStatsListResponse> call, Throwable t) {
    }
}

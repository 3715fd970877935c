/*
 * Turns a version-check reply into one local broadcast for the app's open screens. Retrofit hands
 * the parsed reply to onResponse, which sends only when the request succeeded and the body flags
 * an update; the title and the fallback message come from the service's string resources.
 */
package ac;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.trip.AppVersionsResponse;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.services.AppUpdateService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply to the app-version check: when the server has a newer version, the open screens get a
 * type 11 "pushNotification" broadcast, on which the dashboard offers the store page. No reply,
 * or no newer version, shows nothing.
 */
public final class AppVersionCallback implements Callback<AppVersionsResponse> {
    public final AppUpdateService service;

    public AppVersionCallback(AppUpdateService service) {
        this.service = service;
    }

    @Override
    public void onResponse(Call<AppVersionsResponse> call, Response<AppVersionsResponse> response) {
        AppVersionsResponse body = response.body();
        // Either flag is enough, and the broadcast carries neither flag, so receivers cannot tell
        // a forced update from an optional one.
        if (!response.isSuccessful() || body == null || !(body.updateAvailable || body.forceUpdate)) {
            return;
        }
        Intent broadcast = new Intent("pushNotification");
        broadcast.putExtra("type", 11);
        broadcast.putExtra("title", this.service.getString(R.string.app_update_alert));
        // The server's text is preferred; the packaged message is used only when the reply has
        // none.
        broadcast.putExtra("message", body.message != null ? body.message : this.service.getString(R.string.app_update_message));
        broadcast.putExtra("status", "");
        LocalBroadcastManager.getInstance(this.service).sendBroadcast(broadcast);
    }

    @Override
    public void onFailure(Call<AppVersionsResponse> call, Throwable t) {
    }
}

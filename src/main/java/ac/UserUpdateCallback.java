/*
 * Merges the reply into the UserResponse given at construction and saves it as JSON under "user".
 * The object is changed in place, so every other holder of that same instance sees the merged
 * parts.
 */
package ac;

import app.account.User;
import app.account.UserResponse;
import in.quavovel.zalbevex.Ilc;
import prefs.AppPrefs;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply to the push-token update: the parts of the user the server returns replace those of the
 * stored user, which is saved again together with the token it now holds. A failed update keeps
 * the stored user as it was.
 */
public final class UserUpdateCallback implements Callback<UserResponse> {
    public final UserResponse stored;

    public UserUpdateCallback(UserResponse stored) {
        this.stored = stored;
    }

    @Override
    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
        UserResponse body = response.body();
        if (!response.isSuccessful() || body == null || AppPrefs.store == null) {
            return;
        }
        // Each part is replaced only when present, so a reply with just a user keeps the stored
        // profile and account.
        User updatedUser = body.user;
        if (updatedUser != null) {
            this.stored.user = updatedUser;
        }
        if (body.profile != null) {
            this.stored.profile = body.profile;
        }
        if (body.account != null) {
            this.stored.account = body.account;
        }
        // The key is taken from the merged user, so if the reply had no user, the old user's key
        // is written again.
        User user = this.stored.user;
        if (user != null && user.firebaseKey != null) {
            AppPrefs.store.putString("firebase_key", user.firebaseKey);
        }
        AppPrefs.store.remove("user");
        AppPrefs.store.putString("user", Ilc.mGson.toJson(this.stored));
    }

    @Override
    public void onFailure(Call<UserResponse> call, Throwable t) {
    }
}

/*
 * Forwards a fetched user record to the open screens through UserDetailsService and sends nothing
 * on any failure.
 */
package ac;

import app.account.UserDataResponse;
import in.quavovel.zalbevex.services.UserDetailsService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply to the user-details request: a "success" reply's user data goes to the open screens as
 * a type 1 "user" broadcast; they merge it into the stored user. Anything else sends nothing.
 */
public final class UserDetailsCallback implements Callback<UserDataResponse> {
    public final UserDetailsService service;

    public UserDetailsCallback(UserDetailsService service) {
        this.service = service;
    }

    @Override
    public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
        UserDataResponse body = response.body();
        // Status is compared ignoring case, so "SUCCESS" passes too; an HTTP success with any
        // other status, or without data, sends nothing.
        if (response.isSuccessful() && body != null && "success".equalsIgnoreCase(body.status) && body.data != null) {
            UserDetailsService.broadcastUserDetails(this.service, body.data, 1);
        }
    }

    /**
     * A network or parsing failure sends no broadcast.
     */
    @Override
    public void onFailure(Call<UserDataResponse> call, Throwable t) {
    }
}

/*
 * Gson fills the public fields by their serialized names, and the getters only return them; data
 * may be null, which UserDetailsCallback checks before forwarding it.
 */
package app.account;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of GET /api/v1/users/{id}: status, a message and the user's data (user, profile, account,
 * subscription).
 */
public final class UserDataResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public UserResponse data;

    public final String getStatus() {
        return this.status;
    }

    public final String getMessage() {
        return this.message;
    }

    public final UserResponse getData() {
        return this.data;
    }
}

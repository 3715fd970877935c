package app.response;

import com.google.gson.annotations.SerializedName;

/**
 * An error reply body, {"message": "..."}; only the message is read.
 */
public final class APIError {

    @SerializedName("message")
    public String message;

    public final String getMessage() {
        return this.message;
    }
}

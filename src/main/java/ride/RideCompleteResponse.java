/*
 * Gson model of the ride-return reply: two strings, each null when its key is missing.
 */
package ride;

import com.google.gson.annotations.SerializedName;

/** Reply of PATCH /api/v2/rides/{ride_id}/return: status ("success") and a message. */
public final class RideCompleteResponse {

    /**
     * Gson fills the public fields straight from these names, and the getters read them back.
     */
    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    public final String getStatus() {
        return this.status;
    }

    public final String getMessage() {
        return this.message;
    }
}

/*
 * Gson model of the ride-issue reply. status and message are strings, and data is mapped to
 * RideData, which stays null when the reply has no "data".
 */
package ride.models;

import com.google.gson.annotations.SerializedName;

/** Reply of POST /api/v2/rides/issue: status ("success"), a message and the started ride. */
public final class RideIssueResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    /**
     * Nested object mapped from "data"; absent or JSON null leaves it null, so callers check
     * before reading.
     */
    @SerializedName("data")
    public RideData data;

    public final String getStatus() {
        return this.status;
    }

    public final String getMessage() {
        return this.message;
    }

    public final RideData getData() {
        return this.data;
    }
}

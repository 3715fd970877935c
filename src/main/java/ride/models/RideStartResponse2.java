/*
 * Gson model of the ride-request reply. status and message are strings, and data is mapped to
 * RideStartData, which holds the vehicle and its rate.
 */
package ride.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of POST /api/v2/rides/request: status ("success"), a message and, on success, the vehicle
 * with its fare.
 */
public final class RideStartResponse2 {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    /**
     * Nested object under "data". It stays null when the server sends none, which the existing
     * comment ties to unsuccessful replies.
     */
    @SerializedName("data")
    public RideStartData data;

    public final String getStatus() {
        return this.status;
    }

    public final String getMessage() {
        return this.message;
    }

    public final RideStartData getData() {
        return this.data;
    }
}

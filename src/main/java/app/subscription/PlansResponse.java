/*
 * Gson fills status, message and plans from the fare chart reply, one VehicleRate per vehicle
 * type. plans starts as an empty list, so a reply without the key leaves it empty. getPlans
 * returns that same list, not a copy.
 */
package app.subscription;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** Reply of GET /api/v1/cities/{city_id}/fare_charts: the city's fare per vehicle type. */
public final class PlansResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("plans")
    public ArrayList<VehicleRate> plans = new ArrayList<>();

    public final String getStatus() {
        return this.status;
    }

    public final String getMessage() {
        return this.message;
    }

    public final ArrayList<VehicleRate> getPlans() {
        return this.plans;
    }
}

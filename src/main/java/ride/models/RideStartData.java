/*
 * Gson model of a ride request's "data" object. It holds a Vehicle under "vehicle" and a
 * VehicleRate under "rate", each null when its key is absent.
 */
package ride.models;

import com.google.gson.annotations.SerializedName;

import app.models.vehicle.Vehicle;
import app.subscription.VehicleRate;

/** The "data" of a ride request reply: the requested vehicle and the fare that applies to it. */
public final class RideStartData {

    @SerializedName("vehicle")
    public Vehicle vehicle;

    /**
     * The fare is sent beside the vehicle, not inside it, so it has its own key.
     */
    @SerializedName("rate")
    public VehicleRate rate;

    public final Vehicle getVehicle() {
        return this.vehicle;
    }

    public final VehicleRate getRate() {
        return this.rate;
    }
}

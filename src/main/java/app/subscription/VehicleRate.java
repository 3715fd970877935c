/*
 * Gson fills it from a fare chart entry, and missing numeric keys read as 0 and 0.0. The tariff
 * dialog prints both numbers as text, so a charge of 10.0 per 30 minutes appears as "10.0" and
 * "30".
 */
package app.subscription;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The fare for one vehicle type: each further block of additionalTime minutes costs
 * additionalCharge rupees. A city's fare chart is a list of these, and a ride request returns the
 * one for the requested vehicle.
 */
public final class VehicleRate implements Serializable {

    @SerializedName("vehicle_type")
    public String vehicleType;

    @SerializedName("additional_time")
    public int additionalTime;

    @SerializedName("additional_charge")
    public double additionalCharge;

    public final String getVehicleType() {
        return this.vehicleType;
    }

    public final int getAdditionalTime() {
        return this.additionalTime;
    }

    public final double getAdditionalCharge() {
        return this.additionalCharge;
    }
}

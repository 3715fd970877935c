/*
 * The server's reply when a ride starts, carrying the new ride's id, the vehicle's id and MAC
 * address, and a status with a message. It parcels the five values with writeValue and reads them
 * back in the same order in the Parcel constructor.
 */
package ride.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RideStartResponse(

        @JvmField
        @SerializedName("ride_id")
        val rideId: Long?,

        @JvmField
        @SerializedName("vehicle_id")
        val vehicleId: Long?,

        @JvmField
        @SerializedName("mac_address")
        val macAddress: String,

        @JvmField
        @SerializedName("status")
        val status : String,

        @JvmField
        @SerializedName("message")
        val message: String

): Serializable, Parcelable {
    /**
     * The two Long values are nullable and may come back as null, but the three strings are cast
     * to non-null String, so each must have been written non-null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readValue(String::class.java.classLoader) as String,
            parcel.readValue(String::class.java.classLoader) as String,
            parcel.readValue(String::class.java.classLoader) as String) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(rideId)
        parcel.writeValue(vehicleId)
        parcel.writeValue(macAddress)
        parcel.writeValue(status)
        parcel.writeValue(message)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RideStartResponse> {
            override fun createFromParcel(parcel: Parcel): RideStartResponse {
                return RideStartResponse(parcel)
            }

            override fun newArray(size: Int): Array<RideStartResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Parcels the ride's route and metrics so they can travel inside a RideData, and exposes them
 * under the names the ride screen uses. writeToParcel and the Parcel constructor agree on one
 * fixed order for the thirteen strings. The read-only aliases below only forward to those fields
 * and never parse them.
 */
package ride.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Route and metrics for one ride. Each snake_case JSON key maps to a camelCase property. Every
 * value is held as a String, including coordinates, speed, distance and calories, so callers must
 * parse numbers themselves.
 * A ride still running has no end point or totals yet, so any of them may be null.
 */
data class RideProperties(

        @JvmField
        @SerializedName("to_lat")
        val toLat: String?,

        @JvmField
        @SerializedName("to_lng")
        val toLng: String?,

        @JvmField
        @SerializedName("from_lat")
        val fromLat: String?,

        @JvmField
        @SerializedName("from_lng")
        val fromLng: String?,

        @JvmField
        @SerializedName("ride_speed")
        val rideSpeed: String?,

        @JvmField
        @SerializedName("to_address")
        val toAddress: String?,

        @JvmField
        @SerializedName("to_loc_log")
        val toLocLog: String?,

        @JvmField
        @SerializedName("from_address")
        val fromAddress: String?,

        @JvmField
        @SerializedName("from_loc_log")
        val fromLocLog: String?,

        @JvmField
        @SerializedName("ride_calories")
        val rideCalories: String?,

        @JvmField
        @SerializedName("ride_distance")
        val rideDistance: String?,

        @JvmField
        @SerializedName("ride_duration")
        val rideDuration: String?,

        @JvmField
        @SerializedName("ride_duration_in_min")
        val rideDurationInMin: String?


): Serializable, Parcelable {
    /**
     * Reads the thirteen values by position in the order writeToParcel writes them: destination
     * coordinates first, then origin coordinates, speed, the two addresses with their loc logs,
     * and the totals. Every cast is nullable, so a null written for a ride still running comes
     * back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(String::class.java.classLoader) as String?,
            parcel.readValue(String::class.java.classLoader) as String?,
            parcel.readValue(String::class.java.classLoader) as String?,
            parcel.readValue(String::class.java.classLoader) as String?,
            parcel.readValue(String::class.java.classLoader) as String?,
            parcel.readValue(String::class.java.classLoader) as String?,
            parcel.readValue(String::class.java.classLoader) as String?,
            parcel.readValue(String::class.java.classLoader) as String?,
            parcel.readValue(String::class.java.classLoader) as String?,
            parcel.readValue(String::class.java.classLoader) as String?,
            parcel.readValue(String::class.java.classLoader) as String?,
            parcel.readValue(String::class.java.classLoader) as String?,
            parcel.readValue(String::class.java.classLoader) as String?) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A new field must be written here and read in the Parcel constructor at the same position;
     * otherwise every later value lands in the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(toLat)
        parcel.writeValue(toLng)
        parcel.writeValue(fromLat)
        parcel.writeValue(fromLng)
        parcel.writeValue(rideSpeed)
        parcel.writeValue(toAddress)
        parcel.writeValue(toLocLog)
        parcel.writeValue(fromAddress)
        parcel.writeValue(fromLocLog)
        parcel.writeValue(rideCalories)
        parcel.writeValue(rideDistance)
        parcel.writeValue(rideDuration)
        parcel.writeValue(rideDurationInMin)
    }

    /** The ride screen's names for the route and totals. */
    val distance: String?
        get() = rideDistance

    /**
     * Forwards rideDuration, not rideDurationInMin, so the screen gets whatever form the server
     * sends under ride_duration.
     */
    val duration: String?
        get() = rideDuration

    /**
     * Start maps to the from_ coordinates and end to the to_ coordinates; for example, a fromLat
     * of "52.1" is returned as startLatitude "52.1", still a string.
     */
    val startLatitude: String?
        get() = fromLat

    val startLongitude: String?
        get() = fromLng

    val endLatitude: String?
        get() = toLat

    val endLongitude: String?
        get() = toLng

    /** Marker title; the reply carries none. */
    val title: String?
        get() = null

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RideProperties> {
            override fun createFromParcel(parcel: Parcel): RideProperties {
                return RideProperties(parcel)
            }

            override fun newArray(size: Int): Array<RideProperties?> {
                return arrayOfNulls(size)
            }
        }
    }
}

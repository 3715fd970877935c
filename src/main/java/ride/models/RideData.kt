/*
 * A ride record as the server sends it, read from JSON through Gson's @SerializedName keys and
 * carried between Android components either as a Parcelable or through Java serialization. The
 * secondary constructor and writeToParcel form one wire format: writeToParcel writes the nine
 * properties in declaration order, and the constructor reads them back in that same order. CREATOR
 * is the entry point Android calls to rebuild a RideData from a parcel.
 */
package ride.models

import android.os.Parcel
import android.os.Parcelable
import app.models.vehicle.Vehicle
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RideData(

        @JvmField
        @SerializedName("id")
        val id: Long?,

        @JvmField
        @SerializedName("status")
        val status: String,

        @JvmField
        @SerializedName("user_id")
        val userId: Long?,

        @JvmField
        @SerializedName("fare")
        val fare: Double?,

        @JvmField
        @SerializedName("user_name")
        val userName: Any?,

        @JvmField
        @SerializedName("started_at")
        val startedAt: String,

        @JvmField
        @SerializedName("finished_at")
        val finishedAt: String?,

        @JvmField
        @SerializedName("properties")
        val properties: RideProperties,

        @JvmField
        @SerializedName("vehicle")
        val vehicle: Vehicle

): Serializable, Parcelable {
    /**
     * Each readValue must match the writeValue at the same position in writeToParcel; reordering
     * either side shifts every later value into the wrong property or fails its cast. The class
     * loaders let readValue load the classes of the nested RideProperties and Vehicle values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readValue(String::class.java.classLoader) as String,
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readValue(Double::class.java.classLoader) as Double?,
            parcel.readValue(Any::class.java.classLoader) as Any?,
            parcel.readValue(String::class.java.classLoader) as String,
            parcel.readValue(String::class.java.classLoader) as String?,
            parcel.readValue(RideProperties::class.java.classLoader) as RideProperties,
            parcel.readValue(Vehicle::class.java.classLoader) as Vehicle) {
    }

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(status)
        parcel.writeValue(userId)
        parcel.writeValue(fare)
        parcel.writeValue(userName)
        parcel.writeValue(startedAt)
        parcel.writeValue(finishedAt)
        parcel.writeValue(properties)
        parcel.writeValue(vehicle)
    }

    /** The ride screen's names for [startedAt], [finishedAt] and [fare]. */
    val startTime: String?
        get() = startedAt

    val endTime: String?
        get() = finishedAt

    val amount: Double?
        get() = fare

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RideData> {
            override fun createFromParcel(parcel: Parcel): RideData {
                return RideData(parcel)
            }

            override fun newArray(size: Int): Array<RideData?> {
                return arrayOfNulls(size)
            }
        }
    }
}

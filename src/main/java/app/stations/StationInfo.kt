/*
 * Describes one station: its location and distance, its counts of free slots, capacity and
 * vehicles by kind, and its identifying text. Gson fills it from JSON, and since the class has a
 * no-argument constructor, numeric fields missing from the JSON keep their zero defaults while
 * text fields stay null. The object moves between components only as a Parcel, with fourteen
 * values written and read back in one fixed order.
 */
package app.stations

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StationInfo() : Parcelable {
    @JvmField
    @SerializedName("distance")
    var distance: Double? = 0.0

    @JvmField
    @SerializedName("latitude")
    var latitude: Double? = 0.0

    @JvmField
    @SerializedName("longitude")
    var longitude: Double? = 0.0

    @JvmField
    @SerializedName("available_slots")
    var availableSlots: Long? = 0

    @JvmField
    @SerializedName("max_capacity")
    var maxCapacity : Long? = 0

    @JvmField
    @SerializedName("available_vehicles")
    var availableVehicles : Long? = 0

    //misspelled variant of "available_vehicles"
    @JvmField
    @SerializedName("available_vechiles")
    var availableVechiles : Long? = 0

    @JvmField
    @SerializedName("e_cycle_count")
    var eCycleCount : Long? = 0

    @JvmField
    @SerializedName("cycle_count")
    var cycleCount : Long? = 0

    @JvmField
    @SerializedName("scooter_count")
    var scooterCount : Long? = 0

    @JvmField
    @SerializedName("key")
    var key: String? = null

    @JvmField
    @SerializedName("info")
    var info: String? = null

    @JvmField
    @SerializedName("name")
    var name: String? = null

    @JvmField
    @SerializedName("address")
    var address: String? = null

    /**
     * Rebuilds the station in the same sequence writeToParcel uses, starting with key and ending
     * with scooterCount. Parcel order, not declaration order, decides which value lands where, so
     * a new field must go at the same position in both methods.
     */
    constructor(parcel: Parcel) : this() {

        key = parcel.readValue(String::class.java.classLoader) as String?
        distance = parcel.readValue(String::class.java.classLoader) as Double
        latitude = parcel.readValue(String::class.java.classLoader) as Double
        longitude = parcel.readValue(String::class.java.classLoader) as Double
        info = parcel.readValue(String::class.java.classLoader) as String?
        availableSlots = parcel.readValue(Long::class.java.classLoader) as Long
        maxCapacity = parcel.readValue(Long::class.java.classLoader) as Long
        availableVehicles = parcel.readValue(Long::class.java.classLoader) as Long
        // The correctly spelled and the misspelled vehicle counts are carried separately, so
        // whichever key the JSON used survives the round trip.
        availableVechiles = parcel.readValue(Long::class.java.classLoader) as Long
        name = parcel.readValue(String::class.java.classLoader) as String?
        address = parcel.readValue(String::class.java.classLoader) as String?
        eCycleCount = parcel.readValue(Long::class.java.classLoader) as Long
        cycleCount = parcel.readValue(Long::class.java.classLoader) as Long
        scooterCount = parcel.readValue(Long::class.java.classLoader) as Long
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each field is written with writeValue, which records a type tag before the value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(key)
        dest.writeValue(distance)
        dest.writeValue(latitude)
        dest.writeValue(longitude)
        dest.writeValue(info)
        dest.writeValue(availableSlots)
        dest.writeValue(maxCapacity)
        dest.writeValue(availableVehicles)
        dest.writeValue(availableVechiles)
        dest.writeValue(name)
        dest.writeValue(address)
        dest.writeValue(eCycleCount);
        dest.writeValue(cycleCount);
        dest.writeValue(scooterCount);
    }


    companion object CREATOR : Parcelable.Creator<StationInfo> {
        override fun createFromParcel(parcel: Parcel): StationInfo {
            return StationInfo(parcel)
        }

        override fun newArray(size: Int): Array<StationInfo?> {
            return arrayOfNulls(size)
        }
    }
}

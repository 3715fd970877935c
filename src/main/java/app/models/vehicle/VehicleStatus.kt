/*
 * Holds a vehicle's docked, ride and wheel-lock states as strings that Gson fills by name. The
 * only constructor takes a Parcel, so Gson creates instances without running the init block, and
 * absent states stay null.
 */
package app.models.vehicle

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Three strings read and written in the same order; since they share a type, an order mismatch
 * swaps docked, rideState and wheelLock without any error.
 */
class VehicleStatus(parcel: Parcel) : Serializable, Parcelable {
    @JvmField
    @SerializedName("docked") var docked: String?
    @JvmField
    @SerializedName("ride_state") var rideState: String?
    @JvmField
    @SerializedName("wheel_lock") var wheelLock: String?

    init {
        // readValue paired with writeValue keeps a null state null through the parcel.
        docked = parcel.readValue(String::class.java.classLoader) as String?
        rideState = parcel.readValue(String::class.java.classLoader) as String?
        wheelLock = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(docked)
        dest.writeValue(rideState)
        dest.writeValue(wheelLock)
    }

    /**
     * Naming the companion CREATOR gives Java callers the static CREATOR field that Android looks
     * up.
     */
    companion object CREATOR : Parcelable.Creator<VehicleStatus> {
        override fun createFromParcel(parcel: Parcel): VehicleStatus {
            return VehicleStatus(parcel)
        }

        override fun newArray(size: Int): Array<VehicleStatus?> {
            return arrayOfNulls(size)
        }
    }
}

package app.models.vehicle

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Three strings read and written in the same order; since they share a type, an order mismatch
 * swaps docked, rideState and wheelLock without any error.
 */
class Status2(parcel: Parcel) : Serializable, Parcelable {
    @JvmField
    @SerializedName("docked") var docked: String?
    @JvmField
    @SerializedName("ride_state") var rideState: String?
    @JvmField
    @SerializedName("wheel_lock") var wheelLock: String?

    init {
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

    companion object CREATOR : Parcelable.Creator<Status2> {
        override fun createFromParcel(parcel: Parcel): Status2 {
            return Status2(parcel)
        }

        override fun newArray(size: Int): Array<Status2?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Maps a vehicle's power readings, three as nullable strings and the two battery voltages as
 * nullable doubles, and carries them across a Parcel in one fixed order, as Vehicle's power field
 * does.
 */
package app.models.vehicle

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Power(parcel: Parcel) : Serializable, Parcelable {
    @JvmField
    @SerializedName("source_volt") var sourceVolt: String?
    @JvmField
    @SerializedName("battery1_volt") var battery1Volt: Double?
    @JvmField
    @SerializedName("battery2_volt") var battery2Volt: Double?
    @JvmField
    @SerializedName("battery_source") var batterySource: String?
    @JvmField
    @SerializedName("battery_on_charge") var batteryOnCharge: String?

    init {
        // The order must match writeToParcel. If a String slot and a Double slot were swapped, for
        // example reading battery1Volt where sourceVolt was written, the Double? cast would throw
        // ClassCastException. Swapping the two voltages, however, would pass silently.
        sourceVolt = parcel.readValue(String::class.java.classLoader) as String?
        battery1Volt = parcel.readValue(Double::class.java.classLoader) as Double?
        battery2Volt = parcel.readValue(Double::class.java.classLoader) as Double?
        batterySource = parcel.readValue(String::class.java.classLoader) as String?
        batteryOnCharge = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(sourceVolt)
        dest.writeValue(battery1Volt)
        dest.writeValue(battery2Volt)
        dest.writeValue(batterySource)
        dest.writeValue(batteryOnCharge)
    }

    companion object CREATOR : Parcelable.Creator<Power> {
        override fun createFromParcel(parcel: Parcel): Power {
            return Power(parcel)
        }

        override fun newArray(size: Int): Array<Power?> {
            return arrayOfNulls(size)
        }
    }
}

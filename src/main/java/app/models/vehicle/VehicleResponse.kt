/*
 * Holds a status, a message and a Vehicle under the JSON keys of the same names, and carries them
 * between components as a Parcel.
 */
package app.models.vehicle

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VehicleResponse(parcel: Parcel): Serializable,Parcelable {
      @JvmField
      @SerializedName("status")
    var status: String = parcel.readValue(String::class.java.classLoader) as String
    @JvmField
    @SerializedName("message")
    var message: String = parcel.readValue(String::class.java.classLoader) as String
    @JvmField
    @SerializedName("data")
    var data: Vehicle = parcel.readValue(Vehicle::class.java.classLoader) as Vehicle

    override fun describeContents(): Int {
        return 0
    }
    /**
     * The write order must match the field initializers, which read status, message and data in
     * turn; reordering either side swaps values or makes the casts fail.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(status)
        dest.writeValue(message)
        dest.writeValue(data)
    }
    /**
     * Named CREATOR so Android finds it when unparcelling.
     */
    companion object CREATOR: Parcelable.Creator<VehicleResponse>{
        override fun createFromParcel(source: Parcel): VehicleResponse {
            return VehicleResponse(source)
        }

        override fun newArray(size: Int): Array<out VehicleResponse?> {
            return arrayOfNulls(size)
        }

    }
}

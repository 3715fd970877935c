/*
 * The server's reply for a single ride: a status, a message and one RideData under the JSON key
 * data. The nested RideData goes into the parcel through writeValue, so it is written by its own
 * writeToParcel. On the way back it is rebuilt through its CREATOR, found with the class loader
 * given in the Parcel constructor.
 */
package ride.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RideResponse(

        @JvmField
        @SerializedName("status")
        val status: String,

        @JvmField
        @SerializedName("message")
        val message: String,

        @JvmField
        @SerializedName("data")
        val data: RideData

): Serializable, Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readValue(String::class.java.classLoader) as String,
            parcel.readValue(String::class.java.classLoader) as String,
            parcel.readValue(RideData::class.java.classLoader) as RideData) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(status)
        parcel.writeValue(message)
        parcel.writeValue(data)
    }

    /** Getter forms for the Java callers that read the fields through accessors. */
    fun getStatus(): String = status

    fun getMessage(): String = message

    fun getData(): RideData = data

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RideResponse> {
            override fun createFromParcel(parcel: Parcel): RideResponse {
                return RideResponse(parcel)
            }

            override fun newArray(size: Int): Array<RideResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}

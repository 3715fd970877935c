/*
 * One page of rides from the server: a status, a messages text and the rides under the JSON key
 * data. It parcels the two strings with writeValue and the list with writeList, and the Parcel
 * constructor reads them back in that order.
 */
package ride.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RideListResponse(
        @JvmField
        @SerializedName("status")
        val status: String,

        @JvmField
        @SerializedName("messages")
        val messages: String,

        @JvmField
        @SerializedName("data")
        val rides: ArrayList<RideData>): Serializable, Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readValue(String::class.java.classLoader) as String,
            parcel.readValue(String::class.java.classLoader) as String,
            ArrayList<RideData>().apply {
                // readList fills the fresh list and uses RideData's class loader to find the class
                // of each element; an empty list comes back empty.
                parcel.readList(this, RideData::class.java.classLoader)
            }) {

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(status)
        parcel.writeValue(messages)
        parcel.writeList(rides)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RideListResponse> {
            override fun createFromParcel(parcel: Parcel): RideListResponse {
                return RideListResponse(parcel)
            }

            override fun newArray(size: Int): Array<RideListResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}

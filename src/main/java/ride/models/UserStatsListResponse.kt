/*
 * A server reply listing UserStats under the JSON key data, next to a status and a messages text.
 * Like UserStats it is Parcelable only: the two strings travel through writeValue and the list
 * through writeList, and they are read back in that order.
 */
package ride.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserStatsListResponse(
        @JvmField
        @SerializedName("status")
        val status: String,

        @JvmField
        @SerializedName("messages")
        val messages: String,

        @JvmField
        @SerializedName("data")
        val userStats: ArrayList<UserStats>): Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readValue(String::class.java.classLoader) as String,
            parcel.readValue(String::class.java.classLoader) as String,
            ArrayList<UserStats>().apply {
                // Each element is rebuilt through the UserStats class, located with its class
                // loader, and appended to this new ArrayList.
                parcel.readList(this, UserStats::class.java.classLoader)
            }) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(status)
        parcel.writeValue(messages)
        parcel.writeList(userStats)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserStatsListResponse> {
            override fun createFromParcel(parcel: Parcel): UserStatsListResponse {
                return UserStatsListResponse(parcel)
            }

            override fun newArray(size: Int): Array<UserStatsListResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}

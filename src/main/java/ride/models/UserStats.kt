/*
 * Per-user totals (rides, distance, calories and CO2 saved) with the user's name, read from JSON.
 * Unlike the ride models it does not implement Serializable, so it can travel between components
 * only as a Parcelable. writeToParcel and the Parcel constructor share one field order.
 */
package ride.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserStats(
        @JvmField
        @SerializedName("user_id")
        val userId: Long? = 0,
        @JvmField
        @SerializedName("total_rides")
        val totalRides: Long?,
        @JvmField
        @SerializedName("total_distance")
        val totalDistance: Double?,
        @JvmField
        @SerializedName("total_calories")
        val totalCalories: Long?,
        @JvmField
        @SerializedName("total_co2_saved")
        val totalCo2Saved: Double?,
        @JvmField
        @SerializedName("user_name")
        val userName: String

): Parcelable {
    /**
     * userName is cast to non-null String, so it must have been written non-null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readValue(Double::class.java.classLoader) as Double?,
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readValue(Double::class.java.classLoader) as Double?,
            parcel.readValue(String::class.java.classLoader) as String) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(userId)
        parcel.writeValue(totalRides)
        parcel.writeValue(totalDistance)
        parcel.writeValue(totalCalories)
        parcel.writeValue(totalCo2Saved)
        parcel.writeValue(userName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserStats> {
            override fun createFromParcel(parcel: Parcel): UserStats {
                return UserStats(parcel)
            }

            override fun newArray(size: Int): Array<UserStats?> {
                return arrayOfNulls(size)
            }
        }
    }
}

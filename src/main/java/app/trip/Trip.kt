/*
 * Describes one trip record with nine string fields that Gson fills from JSON under the snake_case
 * names in the annotations, and that Android can pass between components as a Parcelable.
 * writeToParcel and the Parcel constructor must list the fields in exactly the same order, because
 * a Parcel is read back strictly in sequence. The companion CREATOR is how the framework rebuilds
 * instances from a Parcel.
 */
package app.trip

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Trip(`in`: Parcel) : Serializable, Parcelable {
    @JvmField
    @SerializedName("started_at")
    var startedAt: String

    @JvmField
    @SerializedName("vehicle_id")
    var vehicleId: String

    @JvmField
    @SerializedName("properties")
    var properties: String

    @JvmField
    @SerializedName("status")
    var status: String

    @JvmField
    @SerializedName("updated_at")
    var updatedAt: String

    @JvmField
    @SerializedName("user_id")
    var userId: String

    @JvmField
    @SerializedName("id")
    var id: String

    @JvmField
    @SerializedName("city_id")
    var cityId: String

    @JvmField
    @SerializedName("created_at")
    var createdAt: String

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in declaration order, which the init block below must mirror; swapping two
     * lines here without swapping them there would silently exchange their values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(startedAt)
        dest.writeValue(vehicleId)
        dest.writeValue(properties)
        dest.writeValue(status)
        dest.writeValue(updatedAt)
        dest.writeValue(userId)
        dest.writeValue(id)
        dest.writeValue(cityId)
        dest.writeValue(createdAt)
    }

    companion object {
        /**
         * Framework entry point for unparcelling; newArray returns an array of the requested size
         * with every slot null.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Trip?> = object : Parcelable.Creator<Trip?> {
            override fun createFromParcel(`in`: Parcel): Trip {
                return Trip(`in`)
            }

            override fun newArray(size: Int): Array<Trip?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each read is cast to a non-null String, so every field must be non-null when written; a null
     * written by writeValue comes back as null and the cast throws.
     */
    init {
        startedAt = `in`.readValue(String::class.java.classLoader) as String
        vehicleId = `in`.readValue(String::class.java.classLoader) as String
        properties = `in`.readValue(String::class.java.classLoader) as String
        status = `in`.readValue(String::class.java.classLoader) as String
        updatedAt = `in`.readValue(String::class.java.classLoader) as String
        userId = `in`.readValue(String::class.java.classLoader) as String
        id = `in`.readValue(String::class.java.classLoader) as String
        cityId = `in`.readValue(String::class.java.classLoader) as String
        createdAt = `in`.readValue(String::class.java.classLoader) as String
    }
}

/*
 * Holds one city record that Gson fills from JSON keys and that Android passes between components
 * as a Parcel or through Java serialization. writeToParcel and CREATOR.createFromParcel share one
 * fixed order: id through allowPause, then a null list, then lat and lng. Each read lines up with
 * its matching write, so changing the order on one side alone shifts every later read.
 */
package cities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The no-argument constructor lets Gson and createFromParcel start from the field defaults and
 * then set the fields one by one.
 */
class City() : Serializable,Parcelable{
    /**
     * lat and lng are declared first but written last, after the null list, so declaration order
     * has no bearing on the parcel layout.
     */
    @JvmField
    @SerializedName("lat")
    var lat: Double? = null
    @JvmField
    @SerializedName("lng")
    var lng: Double? = null
    @JvmField
    @SerializedName("id")
    var id: Long? = null

    @JvmField
    @SerializedName("name")
    var name: String? = null

    @JvmField
    @SerializedName("avatar_thumb_url")
    var avatarThumbUrl: String? = null

    @JvmField
    @SerializedName("avatar_small_url")
    var avatarSmallUrl: String? = null

    @JvmField
    @SerializedName("avatar_original_url")
    var avatarOriginalUrl: String? = null

    @JvmField
    @SerializedName("operation_start_hour")
    var operationStartHour: Long? = null

    @JvmField
    @SerializedName("operation_end_hour")
    var operationEndHour: Long? = null

    @JvmField
    @SerializedName("helpline1")
    var helpline1: String? = null

    @JvmField
    @SerializedName("helpline2")
    var helpline2: String? = null

    /**
     * minimumBalance and allowPause are never null, so createFromParcel reads them with non-null
     * casts. When the JSON has no key for them, they keep 0.0 and false.
     */
    @JvmField
    @SerializedName("minimum_balance")
    var minimumBalance: Double = 0.0

    @JvmField
    @SerializedName("allow_pause")
    var allowPause = false

    @JvmField
    @SerializedName("business_model")
    var businessModel = "pay_per_use"

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeValue tags each value with its type, so a null is written as a null marker and read
     * back as null. For example, id 7 with a null name writes a Long 7 and then a null marker.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeValue(name)
        dest.writeValue(avatarThumbUrl)
        dest.writeValue(avatarSmallUrl)
        dest.writeValue(avatarOriginalUrl)
        dest.writeValue(operationStartHour)
        dest.writeValue(operationEndHour)

        dest.writeValue(helpline1)
        dest.writeValue(helpline2)
        dest.writeValue(minimumBalance)
        dest.writeValue(allowPause)
        // Writes the marker for a null list, which createFromParcel reads and drops so that lat
        // and lng stay aligned.
        dest.writeList(null)
        dest.writeValue(lat)
        dest.writeValue(lng)
    }

    /** Getter forms for the Java callers that read the fields through accessors. */
    fun getHelpline1(): String? = helpline1

    fun getHelpline2(): String? = helpline2

    fun getBusinessModel(): String = businessModel

    fun getMinimumBalance(): Double = minimumBalance

    fun getId(): Long? = id

    fun getAllowPause(): Boolean = allowPause

    /**
     * Naming the companion CREATOR gives Java the static Parcelable.Creator field that the Android
     * framework looks for.
     */
    companion object CREATOR : Parcelable.Creator<City> {
        override fun createFromParcel(parcel: Parcel): City {
            // Each nullable field is read with a nullable cast, so a null written for it stays null at
            // its own read.
            val id = parcel.readValue(Long::class.java.classLoader) as Long?
            val name = parcel.readValue(String::class.java.classLoader) as String?
            val avatarThumbUrl = parcel.readValue(String::class.java.classLoader) as String?
            val avatarSmallUrl = parcel.readValue(String::class.java.classLoader) as String?
            val avatarOriginalUrl = parcel.readValue(String::class.java.classLoader) as String?
            val operationStartHour = parcel.readValue(Long::class.java.classLoader) as Long?
            val operationEndHour = parcel.readValue(Long::class.java.classLoader) as Long?

            val helpline1 = parcel.readValue(String::class.java.classLoader) as String?
            val helpline2 = parcel.readValue(String::class.java.classLoader) as String?
            val minimumBalance = parcel.readValue(Double::class.java.classLoader) as Double
            val allowPause = parcel.readValue(Boolean::class.java.classLoader) as Boolean
            // the null-list marker writeToParcel puts between allowPause and lat
            parcel.readArrayList(City::class.java.classLoader)
            val lat = parcel.readValue(Double::class.java.classLoader) as Double?
            val lng = parcel.readValue(Double::class.java.classLoader) as Double?
            // the zone list is not kept, so the City is rebuilt from the fields above
            return City().apply {
                this.id = id
                this.name = name
                this.avatarThumbUrl = avatarThumbUrl
                this.avatarSmallUrl = avatarSmallUrl
                this.avatarOriginalUrl = avatarOriginalUrl
                this.operationStartHour = operationStartHour
                this.operationEndHour = operationEndHour
                this.helpline1 = helpline1
                this.helpline2 = helpline2
                this.minimumBalance = minimumBalance
                this.allowPause = allowPause
                this.lat = lat
                this.lng = lng
            }
        }

        /**
         * Returns an array of nulls of the given length. For example, size 3 gives three null
         * slots.
         */
        override fun newArray(size: Int): Array<City?> {
            return arrayOfNulls(size)
        }
    }

}

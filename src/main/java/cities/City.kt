package cities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable

/**
 * businessModel is never written to the parcel, so it is not part of the parcel layout and keeps
 * its default on any new instance.
 */
class City() : Serializable,Parcelable{
    @JvmField
    @b_2("lat")
    var lat: Double? = null
    @JvmField
    @b_2("lng")
    var lng: Double? = null
    @JvmField
    @b_2("id")
    var id: Long? = null

    @JvmField
    @b_2("name")
    var name: String? = null

    @JvmField
    @b_2("avatar_thumb_url")
    var avatarThumbUrl: String? = null

    @JvmField
    @b_2("avatar_small_url")
    var avatarSmallUrl: String? = null

    @JvmField
    @b_2("avatar_original_url")
    var avatarOriginalUrl: String? = null

    @JvmField
    @b_2("operation_start_hour")
    var operationStartHour: Long? = null

    @JvmField
    @b_2("operation_end_hour")
    var operationEndHour: Long? = null

    @JvmField
    @b_2("helpline1")
    var helpline1: String? = null

    @JvmField
    @b_2("helpline2")
    var helpline2: String? = null

    @JvmField
    @b_2("minimum_balance")
    var minimumBalance: Double = 0.0

    @JvmField
    @b_2("allow_pause")
    var allowPause = false

    @JvmField
    @b_2("business_model")
    var businessModel = "pay_per_use"

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order defines the parcel layout; a reader must consume the values in exactly this
     * sequence.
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
        // minimumBalance and allowPause are never null, so these always write a boxed Double and
        // Boolean.
        dest.writeValue(minimumBalance)
        dest.writeValue(allowPause)
        // Writes only a null-list marker for the slot between allowPause and lat.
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

    companion object CREATOR : Parcelable.Creator<City> {
        override fun createFromParcel(parcel: Parcel): City {
            // Each nullable field is cast to a non-null type, so a null written for it throws at
            // its own read.
            val id = parcel.readValue(Long::class.java.classLoader) as Long
            val name = parcel.readValue(String::class.java.classLoader) as String
            val avatarThumbUrl = parcel.readValue(String::class.java.classLoader) as String
            val avatarSmallUrl = parcel.readValue(String::class.java.classLoader) as String
            val avatarOriginalUrl = parcel.readValue(String::class.java.classLoader) as String
            val operationStartHour = parcel.readValue(Long::class.java.classLoader) as Long
            val operationEndHour = parcel.readValue(Long::class.java.classLoader) as Long

            val helpline1 = parcel.readValue(String::class.java.classLoader) as String
            val helpline2 = parcel.readValue(String::class.java.classLoader) as String
            val minimumBalance = parcel.readValue(Double::class.java.classLoader) as Double
            val allowPause = parcel.readValue(Boolean::class.java.classLoader) as Boolean
            val lat = parcel.readValue(Double::class.java.classLoader) as Double
            val lng = parcel.readValue(Double::class.java.classLoader) as Double
            // the zone list is never restored, so reading a City from a parcel always fails here
            throw NullPointerException("null cannot be cast to non-null type kotlin.collections.List<cities.Zone>")
        }

        /**
         * Array slots start null for the caller to fill.
         */
        override fun newArray(size: Int): Array<City?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds one complaint tied to a user and a vehicle, with a location, an issue part and comments.
 * Gson fills it from JSON, and it passes between components as a Parcel or through Java
 * serialization. writeToParcel writes the eight fields in declaration order and then a null list.
 * CREATOR.createFromParcel reads the fields in that same order, consumes the null list and copies
 * the values onto a new Complaint.
 */
package complaints

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The no-argument constructor gives Gson and createFromParcel an object whose fields all start as
 * null until they are set.
 */
class Complaint(): Serializable,Parcelable{
    @JvmField
    @SerializedName("id") var id: Long? = null
    @JvmField
    @SerializedName("user_id") var userId: Long? = null
    @JvmField
    @SerializedName("vehicle_id")var vehicleId: Long? = null
    @JvmField
    @SerializedName("vehicle_serial_no")var vehicleSerialNo: String? = null
    /**
     * latitude and longitude are boxed Doubles, so an absent coordinate stays null instead of
     * becoming 0.0.
     */
    @JvmField
    @SerializedName("latitude")var latitude : Double? = null
    @JvmField
    @SerializedName("longitude")var longitude : Double? = null
    @JvmField
    @SerializedName("issue_part") var issuePart : String? = null
    @JvmField
    @SerializedName("comments")var comments : String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeValue(userId)
        dest.writeValue(vehicleId)
        dest.writeValue(vehicleSerialNo)
        dest.writeValue(latitude)
        dest.writeValue(longitude)
        dest.writeValue(issuePart)
        dest.writeValue(comments)
        // This null-list marker must stay last, because createFromParcel reads it after comments.
        // Dropping it from only one side would shift the parcel position for whatever is read
        // after this Complaint, such as the fields of an enclosing ComplaintResponse.
        dest.writeList(null)
    }
    companion object CREATOR : Parcelable.Creator<Complaint> {
        override fun createFromParcel(parcel: Parcel): Complaint {
            // Every field is nullable and is read with a nullable cast here, so no null written
            // above throws at its own read.
            val id = parcel.readValue(Long::class.java.classLoader) as Long?
            val userId = parcel.readValue(Long::class.java.classLoader) as Long?
            val vehicleId = parcel.readValue(Long::class.java.classLoader) as Long?
            val vehicleSerialNo = parcel.readValue(String::class.java.classLoader) as String?
            val latitude = parcel.readValue(Double::class.java.classLoader) as Double?
            val longitude = parcel.readValue(Double::class.java.classLoader) as Double?
            val issuePart = parcel.readValue(String::class.java.classLoader) as String?
            val comments = parcel.readValue(String::class.java.classLoader) as String?
            // the null-list marker written last; the attachment list is not kept
            parcel.readArrayList(Complaint::class.java.classLoader)
            return Complaint().apply {
                this.id = id
                this.userId = userId
                this.vehicleId = vehicleId
                this.vehicleSerialNo = vehicleSerialNo
                this.latitude = latitude
                this.longitude = longitude
                this.issuePart = issuePart
                this.comments = comments
            }
        }

        override fun newArray(size: Int): Array<Complaint?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Wraps a status, a message and a single Complaint from a JSON response, and carries them across a
 * Parcel. writeToParcel writes status, message and then data, with data written as a nested
 * Parcelable through writeValue. The Parcel constructor, which CREATOR calls, reads them in the
 * same order.
 */
package complaints

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ComplaintResponse : Serializable,Parcelable{
    @JvmField
    @SerializedName("status")
    var status: String? = null
    @JvmField
    @SerializedName("message")
    var message: String? = null
    @JvmField
    @SerializedName("data")
    var data: Complaint? = null

    /**
     * Mirrors writeToParcel order: status, message, data. Any null among them passes its nullable
     * cast.
     */
    constructor(parcel: Parcel) {
        status = parcel.readValue(String::class.java.classLoader) as String?
        message = parcel.readValue(String::class.java.classLoader) as String?
        // A present data is rebuilt by Complaint's creator.
        data = parcel.readValue(Complaint::class.java.classLoader) as Complaint?
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(status)
        dest.writeValue(message)
        // writeValue writes the Complaint through its own writeToParcel, or only a null marker
        // when data is null.
        dest.writeValue(data)
    }

    companion object CREATOR : Parcelable.Creator<ComplaintResponse> {
        override fun createFromParcel(parcel: Parcel): ComplaintResponse {
            return ComplaintResponse(parcel)
        }

        override fun newArray(size: Int): Array<ComplaintResponse?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Wraps a list of Denomination records with a status and a messages string from a JSON response,
 * and carries them across a Parcel. writeToParcel writes status, messages and then the list. The
 * Parcel constructor, which CREATOR calls, reads them back in that same order.
 */
package denominations

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DenominationListResponse : Serializable, Parcelable {
    @JvmField
    @SerializedName("data")
    var data: ArrayList<Denomination> = ArrayList()
    @JvmField
    @SerializedName("status")
    var status : String? = null
    @JvmField
    @SerializedName("messages")
    var messages : String? = null
    /**
     * Reads status and messages before the list, matching writeToParcel. messages is nullable but
     * is read back as null when null was written, as status is.
     */
    constructor(parcel: Parcel) {
        status = parcel.readValue(String::class.java.classLoader) as String?
        messages = parcel.readValue(String::class.java.classLoader) as String?
        parcel.readList(data,Denomination::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(status)
        dest.writeValue(messages)
        // writeList writes the element count and then each Denomination through its own
        // writeToParcel. readList then appends them, in the same order, to data, which starts out
        // empty.
        dest.writeList(data)
    }

    companion object CREATOR : Parcelable.Creator<DenominationListResponse> {
        override fun createFromParcel(parcel: Parcel): DenominationListResponse {
            return DenominationListResponse(parcel)
        }

        override fun newArray(size: Int): Array<DenominationListResponse?> {
            return arrayOfNulls(size)
        }
    }
}

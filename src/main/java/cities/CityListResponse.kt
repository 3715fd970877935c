/*
 * Wraps a status, a messages string and a list of City objects from a JSON response, and carries
 * them across a Parcel. writeToParcel writes status, messages and the list in that order. The
 * Parcel constructor, which CREATOR calls, reads them back in that same order.
 */
package cities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CityListResponse : Serializable,Parcelable{
    @JvmField
    @SerializedName("status")
    var status: String? = null
    @JvmField
    @SerializedName("messages")
    var messages: String? = ""
    /**
     * The list starts empty, so readList in the Parcel constructor appends into it, and each City
     * inside goes through City's own writeToParcel and creator.
     */
    @JvmField
    @SerializedName("data")
    var data: ArrayList<City> = ArrayList()

    /**
     * Reads in the same order writeToParcel writes: status, messages, then the list. A null status
     * or messages reads back as null.
     */
    constructor(parcel: Parcel) {
        status = parcel.readValue(String::class.java.classLoader) as String?
        messages = parcel.readValue(String::class.java.classLoader) as String?
        parcel.readList(data,City::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(status)
        dest.writeValue(messages)
        dest.writeList(data)
    }

    companion object CREATOR : Parcelable.Creator<CityListResponse> {
        override fun createFromParcel(parcel: Parcel): CityListResponse {
            return CityListResponse(parcel)
        }

        override fun newArray(size: Int): Array<CityListResponse?> {
            return arrayOfNulls(size)
        }
    }
}

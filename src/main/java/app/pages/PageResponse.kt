/*
 * Wraps a single PageData under the JSON key "data" and parcels it as a nested value. It is
 * Serializable only because PageData is too.
 */
package app.pages

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PageResponse() :Serializable, Parcelable {
    @JvmField
    @SerializedName("data")
    var data : PageData? = null;

    constructor(parcel: Parcel) : this() {
        // The PageData class loader lets readValue find that type's CREATOR when it rebuilds the
        // nested object; a null data field comes back as null.
        data = parcel.readValue(PageData::class.java.classLoader) as PageData?
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(data)
    }


    companion object CREATOR : Parcelable.Creator<PageResponse> {
        override fun createFromParcel(parcel: Parcel): PageResponse {
            return PageResponse(parcel)
        }

        override fun newArray(size: Int): Array<PageResponse?> {
            return arrayOfNulls(size)
        }
    }
}

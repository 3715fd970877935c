/*
 * Holds one page record that Gson decodes from JSON, with the @SerializedName keys filling four
 * nullable fields. The record can move between Android components through Java serialization or as
 * a Parcel.
 */
package app.pages

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PageData() : Serializable, Parcelable {
    @JvmField
    @SerializedName("id")
    var id: Long? = null

    @JvmField
    @SerializedName("title")
    var title: String? = null

    @JvmField
    @SerializedName("slug")
    var slug: String? = null

    @JvmField
    @SerializedName("content")
    var content: String? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them. writeValue stores a type
     * tag with each value, so a null written out comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Long::class.java.classLoader) as Long?
        title = parcel.readValue(String::class.java.classLoader) as String?
        slug = parcel.readValue(String::class.java.classLoader) as String?
        content = parcel.readValue(String::class.java.classLoader) as String?
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeValue(title)
        dest.writeValue(slug)
        dest.writeValue(content)
    }


    companion object CREATOR : Parcelable.Creator<PageData> {
        override fun createFromParcel(parcel: Parcel): PageData {
            return PageData(parcel)
        }

        override fun newArray(size: Int): Array<PageData?> {
            return arrayOfNulls(size)
        }
    }
}

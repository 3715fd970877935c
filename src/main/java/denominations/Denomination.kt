/*
 * Holds one denomination record: a numeric value, its type, creation and update timestamps as
 * strings, and a city id. Gson fills it from JSON, and it is carried across a Parcel. The Parcel
 * constructor, which CREATOR calls, reads the six fields in the order writeToParcel writes them,
 * with id first and cityId last.
 */
package denominations

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Denomination: Serializable,Parcelable{
    constructor(parcel: Parcel) {
        // id is written as an Int and cityId as a Double, so each must be read back as the same
        // boxed type; the nullable casts let a null value through.
        id = parcel.readValue(Int::class.java.classLoader) as Int?
        value = parcel.readValue(Double::class.java.classLoader) as Double
        denominationType = parcel.readValue(String::class.java.classLoader) as String?
        createdAt = parcel.readValue(String::class.java.classLoader) as String?
        updatedAt = parcel.readValue(String::class.java.classLoader) as String?
        cityId = parcel.readValue(Double::class.java.classLoader) as Double?
    }
    @JvmField
    @SerializedName("id")
    var id: Int?= null
    /**
     * value is a non-null Double, so writeValue always writes a boxed Double for it and the
     * constructor can read it with a non-null cast.
     */
    @JvmField
    @SerializedName("value")
    var value : Double = 0.0
    @JvmField
    @SerializedName("denomination_type")
    var denominationType: String? = null
    @JvmField
    @SerializedName("created_at")
    var createdAt: String? = null
    @JvmField
    @SerializedName("updated_at")
    var updatedAt: String? = null
    @JvmField
    @SerializedName("city_id")
    var cityId : Double? = null
    override fun describeContents(): Int {
        return 0
    }

    /**
     * id is written as a boxed Int, value and cityId as boxed Doubles, and the rest as Strings, so
     * readValue restores each one from its type tag. This order must stay in step with the Parcel
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeValue(value)
        dest.writeValue(denominationType)
        dest.writeValue(createdAt)
        dest.writeValue(updatedAt)
        dest.writeValue(cityId)
    }

    companion object CREATOR : Parcelable.Creator<Denomination> {
        override fun createFromParcel(parcel: Parcel): Denomination {
            return Denomination(parcel)
        }

        override fun newArray(size: Int): Array<Denomination?> {
            return arrayOfNulls(size)
        }
    }
}

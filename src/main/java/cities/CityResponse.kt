package cities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CityResponse() :Parcelable,Serializable {
    @JvmField
    @SerializedName("status")
    var status: String? = null
    @JvmField
    @SerializedName("data")
    var data: City? = null
    @JvmField
    @SerializedName("messages")
    var messages: String = ""
    override fun describeContents(): Int {
        return 0
    }

    /**
     * messages is written before data, and createFromParcel reads them in that order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(status)
        parcel.writeValue(messages)
        parcel.writeValue(data)
    }
    /** Getter forms for the Java callers that read the fields through accessors. */
    fun getStatus(): String? = status

    fun getData(): City? = data

    companion object CREATOR : Parcelable.Creator<CityResponse> {
        override fun createFromParcel(parcel: Parcel): CityResponse {
            val _this = CityResponse()
            _this.status = parcel.readValue(String::class.java.classLoader) as String?
            _this.messages = parcel.readValue(String::class.java.classLoader) as String
            // A present data is rebuilt by City's creator, and a null data is read by the nullable form of
            // the cast instead.
            _this.data = parcel.readValue(City::class.java.classLoader) as City?
            return _this
        }

        override fun newArray(size: Int): Array<CityResponse?> {
            return arrayOfNulls(size)
        }
    }
}

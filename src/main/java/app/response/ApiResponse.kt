/*
 * Carries the status, code and message of a server reply as nullable values and can be passed
 * through a Parcel; unlike the page classes, it is not Serializable.
 */
package app.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ApiResponse() : Parcelable {
    //status code
    @JvmField
    @SerializedName("status")
    var status: Long? = null

    @JvmField
    @SerializedName("code")
    var code: String? = null

    //Response Message
    @JvmField
    @SerializedName("message")
    var message: String? = null

    //Parcelable
    constructor(parcel: Parcel) : this() {
        // The order here must match writeToParcel: status, then code, then message. Reading in any
        // other order would hand values to the wrong fields or make the casts throw.
        status = parcel.readValue(Long::class.java.classLoader) as Long?
        code = parcel.readValue(String::class.java.classLoader) as String?
        message = parcel.readValue(String::class.java.classLoader) as String?
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(status)
        dest.writeValue(code)
        dest.writeValue(message)
    }


    companion object CREATOR : Parcelable.Creator<ApiResponse> {
        override fun createFromParcel(parcel: Parcel): ApiResponse {
            return ApiResponse(parcel)
        }

        override fun newArray(size: Int): Array<ApiResponse?> {
            return arrayOfNulls(size)
        }
    }
}

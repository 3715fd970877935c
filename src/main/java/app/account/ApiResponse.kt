/*
 * Maps a response's status and messages strings and its UserResponse payload from JSON, and
 * carries all three across a Parcel, where CREATOR rebuilds the object through the parcel
 * constructor.
 */
package app.account

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ApiResponse(parcel: Parcel) : Parcelable {
    @JvmField
    @SerializedName("status") var status: String
    @JvmField
    @SerializedName("messages") var messages: String
    @JvmField
    @SerializedName("data") var data: UserResponse

    init {
        // Reads follow writeToParcel's order. All three casts are non-null, so a null written into
        // any slot makes construction throw.
        status = parcel.readValue(String::class.java.classLoader) as String
        messages = parcel.readValue(String::class.java.classLoader) as String
        // The payload is read with UserResponse's class loader, which readValue uses to load the
        // class named in the parcel.
        data = parcel.readValue(UserResponse::class.java.classLoader) as UserResponse
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(status)
        dest.writeValue(messages)
        dest.writeValue(data)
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

/*
 * Maps six alert values, each a nullable string under its own JSON key, and carries them across a
 * Parcel, as Vehicle's alert field does. The parcel constructor reads the values back in the order
 * writeToParcel writes them, and CREATOR is what rebuilds an Alert from the parcel.
 */
package app.models.vehicle

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Alert(parcel: Parcel) : Serializable, Parcelable {
    @JvmField
    @SerializedName("fall_left") var fallLeft: String?
    @JvmField
    @SerializedName("fall_right") var fallRight: String?
    @JvmField
    @SerializedName("cont_keypress") var contKeypress: String?
    @JvmField
    @SerializedName("motion_detected") var motionDetected: String?
    @JvmField
    @SerializedName("sudden_acceleration") var suddenAcceleration: String?
    @JvmField
    @SerializedName("sudden_decceleration") var suddenDecceleration: String?

    init {
        // All six slots are String?, so a null written on one side comes back null. Because every
        // slot has the same type, swapping two lines here would silently swap their values instead
        // of failing.
        fallLeft = parcel.readValue(String::class.java.classLoader) as String?
        fallRight = parcel.readValue(String::class.java.classLoader) as String?
        contKeypress = parcel.readValue(String::class.java.classLoader) as String?
        motionDetected = parcel.readValue(String::class.java.classLoader) as String?
        suddenAcceleration = parcel.readValue(String::class.java.classLoader) as String?
        suddenDecceleration = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the parcel format that init reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(fallLeft)
        dest.writeValue(fallRight)
        dest.writeValue(contKeypress)
        dest.writeValue(motionDetected)
        dest.writeValue(suddenAcceleration)
        dest.writeValue(suddenDecceleration)
    }

    companion object CREATOR : Parcelable.Creator<Alert> {
        override fun createFromParcel(parcel: Parcel): Alert {
            return Alert(parcel)
        }

        override fun newArray(size: Int): Array<Alert?> {
            return arrayOfNulls(size)
        }
    }
}

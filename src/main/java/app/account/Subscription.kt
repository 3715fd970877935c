/*
 * Maps a subscription record from JSON and carries it across a Parcel as seven values in a fixed
 * order, with CREATOR rebuilding it through the parcel constructor. The Kotlin property isActive
 * and the Java-visible field active hold one value. JSON fills active, while init and
 * writeToParcel go through isActive.
 */
package app.account

import android.os.Parcel
import android.os.Parcelable
import app.subscription.SubscriptionPlan
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Subscription(parcel: Parcel) : Serializable, Parcelable {
    @JvmField
    @SerializedName("id") var subscriptionId: Long?
    @JvmField
    @SerializedName("user_id") var userId: Int?
    @JvmField
    @SerializedName("is_active") var active: Boolean = false
    /** Kotlin name of [active]; Java reads the field `active`. */
    var isActive: Boolean
        get() = active
        set(value) {
            // isActive has no backing field because neither accessor uses `field`, so Gson only
            // ever sees active.
            active = value
        }
    @JvmField
    @SerializedName("purchase_datetime") var purchaseDatetime: String? = ""
    @JvmField
    @SerializedName("expiry_datetime") var expiryDatetime: String? = ""
    @JvmField
    @SerializedName("payment_gateway_ref") var paymentGatewayRef: String?
    @JvmField
    @SerializedName("plan") var plan: SubscriptionPlan?

    init {
        // Reads follow writeToParcel's order. isActive's cast is non-null, so a null in that slot
        // throws, while the other six slots accept null.
        subscriptionId = parcel.readValue(Long::class.java.classLoader) as Long?
        userId = parcel.readValue(Int::class.java.classLoader) as Int?
        isActive = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        // The "" defaults on the two date strings run before init and are then replaced, so a null
        // that was written comes back null, not "".
        purchaseDatetime = parcel.readValue(String::class.java.classLoader) as String?
        expiryDatetime = parcel.readValue(String::class.java.classLoader) as String?
        paymentGatewayRef = parcel.readValue(String::class.java.classLoader) as String?
        plan = parcel.readValue(SubscriptionPlan::class.java.classLoader) as SubscriptionPlan?
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(subscriptionId)
        dest.writeValue(userId)
        dest.writeValue(isActive)
        dest.writeValue(purchaseDatetime)
        dest.writeValue(expiryDatetime)
        dest.writeValue(paymentGatewayRef)
        dest.writeValue(plan)
    }

    companion object CREATOR : Parcelable.Creator<Subscription> {
        override fun createFromParcel(parcel: Parcel): Subscription {
            return Subscription(parcel)
        }

        override fun newArray(size: Int): Array<Subscription?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Maps an account record from JSON and carries all 22 of its values across a Parcel, with CREATOR
 * rebuilding it through the parcel constructor. init and writeToParcel must list the fields in the
 * same order, because readValue hands back values strictly in sequence. The active flag is one
 * value seen as the Java field active and the Kotlin property isActive. approved and kycSubmitted
 * only read existing flags, so none of these three adds a parcel slot.
 */
package app.account

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class User(parcel: Parcel) : Serializable, Parcelable {
    @JvmField
    @SerializedName("id") var userId: Int?
    @JvmField
    @SerializedName("email") var email: String?
    @JvmField
    @SerializedName("is_active") var active: Boolean = false
    /** Kotlin name of [active]; Java reads the field `active`. */
    var isActive: Boolean
        get() = active
        set(value) {
            // There is no backing field, since neither accessor uses `field`. The value lives only
            // in active, which is what Gson fills.
            active = value
        }
    @JvmField
    @SerializedName("created_at") var createdAt: String?
    @JvmField
    @SerializedName("updated_at") var updatedAt: String?
    @JvmField
    @SerializedName("provider") var provider: Any?
    @JvmField
    @SerializedName("uid") var uid: Any?
    @JvmField
    @SerializedName("firebase_key") var firebaseKey: String?
    @JvmField
    @SerializedName("u_serial") var uSerial: String?
    @JvmField
    @SerializedName("membership_type") var membershipType: String?
    @JvmField
    @SerializedName("home_city_id") var homeCityId: Long?
    @JvmField
    @SerializedName("mobile_number") var mobileNumber: String?
    @JvmField
    @SerializedName("is_membership_verified") var isMembershipVerified: Boolean
    @JvmField
    @SerializedName("is_kyc_completed") var isKycCompleted: Boolean
    @JvmField
    @SerializedName("home_city_name") var homeCityName: String?
    @JvmField
    @SerializedName("is_subscription_expairing") var isSubscriptionExpiring: Boolean
    /**
     * The 3 holds only until init runs. init always replaces it with the Int taken from the
     * parcel.
     */
    @JvmField
    @SerializedName("alert_before") var alertBefore: Int = 3
    @JvmField
    @SerializedName("ride_in_subscription") var rideInSubscription: Int
    @JvmField
    @SerializedName("subscription_days_remain") var subscriptionDaysRemain: Int
    @JvmField
    @SerializedName("show_subscription_alert") var showSubscriptionAlert: Boolean
    @JvmField
    @SerializedName("saved_amount") var savedAmount: Long
    /**
     * The "" default is likewise replaced in init, so a null that was written comes back as null.
     */
    @JvmField
    @SerializedName("subscription_alert_message") var subscriptionAlertMessage: String? = ""

    /** The dashboard's names: an approved account is an active one; KYC counts as submitted once completed. */
    val approved: Boolean
        get() = active

    val kycSubmitted: Boolean
        get() = isKycCompleted

    /**
     * provider and uid are taken without a cast, so whatever value readValue rebuilds for those
     * slots is kept as is.
     */
    init {
        userId = parcel.readValue(Int::class.java.classLoader) as Int?
        email = parcel.readValue(String::class.java.classLoader) as String?
        isActive = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        createdAt = parcel.readValue(String::class.java.classLoader) as String?
        updatedAt = parcel.readValue(String::class.java.classLoader) as String?
        provider = parcel.readValue(Any::class.java.classLoader)
        uid = parcel.readValue(Any::class.java.classLoader)
        firebaseKey = parcel.readValue(String::class.java.classLoader) as String?
        uSerial = parcel.readValue(String::class.java.classLoader) as String?
        membershipType = parcel.readValue(String::class.java.classLoader) as String?
        homeCityId = parcel.readValue(Long::class.java.classLoader) as Long?
        mobileNumber = parcel.readValue(String::class.java.classLoader) as String?
        isMembershipVerified = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        isKycCompleted = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        homeCityName = parcel.readValue(String::class.java.classLoader) as String?
        isSubscriptionExpiring = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        // Every non-null Boolean, Int and Long field is read with a non-null cast, so a null in
        // its slot makes construction throw. For example, savedAmount was written as a boxed Long,
        // so it reads back as a Long and the cast holds.
        alertBefore = parcel.readValue(Int::class.java.classLoader) as Int
        rideInSubscription = parcel.readValue(Int::class.java.classLoader) as Int
        subscriptionDaysRemain = parcel.readValue(Int::class.java.classLoader) as Int
        showSubscriptionAlert = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        savedAmount = parcel.readValue(Long::class.java.classLoader) as Long
        subscriptionAlertMessage = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each writeValue stores a type tag followed by the value. This sequence is the parcel format,
     * so a new field has to be added at the same position here and in init.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(userId)
        dest.writeValue(email)
        dest.writeValue(isActive)
        dest.writeValue(createdAt)
        dest.writeValue(updatedAt)
        // provider and uid are encoded according to their runtime types, so they may only hold
        // values writeValue can encode; anything else makes it throw.
        dest.writeValue(provider)
        dest.writeValue(uid)
        dest.writeValue(firebaseKey)
        dest.writeValue(uSerial)
        dest.writeValue(membershipType)
        dest.writeValue(homeCityId)
        dest.writeValue(mobileNumber)
        dest.writeValue(isMembershipVerified)
        dest.writeValue(isKycCompleted)
        dest.writeValue(homeCityName)
        dest.writeValue(isSubscriptionExpiring)
        dest.writeValue(alertBefore)
        dest.writeValue(rideInSubscription)
        dest.writeValue(subscriptionDaysRemain)
        dest.writeValue(showSubscriptionAlert)
        dest.writeValue(savedAmount)
        dest.writeValue(subscriptionAlertMessage)
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}

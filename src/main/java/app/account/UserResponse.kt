/*
 * Holds a signed-in user, a token, and an optional profile, wallet, subscription and notification
 * settings, and carries them across a Parcel as seven values in a fixed order. The parcel
 * constructor first delegates to the empty one, so every nullable field starts as null before the
 * reads. userDetails, stats and wallet are aliases over user, profile and account.
 */
package app.account

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserResponse() : Serializable, Parcelable {
    /**
     * user and authenticationToken are lateinit, so reading either before it is assigned throws
     * UninitializedPropertyAccessException. userDetails reads user without that risk, returning
     * null instead.
     */
    @SerializedName("user") lateinit var user: User
    @SerializedName("authentication_token") lateinit var authenticationToken: String
    @JvmField
    @SerializedName("profile") var profile: UserProfile? = null
    @JvmField
    @SerializedName("account") var account: Wallet? = null
    @JvmField
    @SerializedName("subscription") var subscription: Subscription? = null
    @JvmField
    @SerializedName("notification_user_type") var notificationUserType: Long? = null
    @JvmField
    @SerializedName("notification_topic_name") var notificationTopicName: String? = null

    /** The dashboard's names for [user], [profile] and [account]. */
    var userDetails: User?
        get() = if (this::user.isInitialized) user else null
        set(value) {
            // A null is ignored rather than stored, so a set user cannot be cleared this way. For
            // example, userDetails = null leaves the earlier User in place.
            if (value != null) {
                user = value
            }
        }

    var stats: UserProfile?
        get() = profile
        set(value) {
            profile = value
        }

    var wallet: Wallet?
        get() = account
        set(value) {
            account = value
        }

    constructor(parcel: Parcel) : this() {
        user = parcel.readValue(User::class.java.classLoader) as User
        authenticationToken = parcel.readValue(String::class.java.classLoader) as String
        profile = parcel.readValue(UserProfile::class.java.classLoader) as UserProfile?
        account = parcel.readValue(Wallet::class.java.classLoader) as Wallet?
        subscription = parcel.readValue(Subscription::class.java.classLoader) as Subscription?
        notificationUserType = parcel.readValue(Long::class.java.classLoader) as Long?
        notificationTopicName = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Both lateinit fields must be set before this runs, because reading them here throws
        // otherwise. The parcel constructor reads these seven values back in this same order.
        dest.writeValue(user)
        dest.writeValue(authenticationToken)
        dest.writeValue(profile)
        dest.writeValue(account)
        dest.writeValue(subscription)
        dest.writeValue(notificationUserType)
        dest.writeValue(notificationTopicName)
    }

    companion object CREATOR : Parcelable.Creator<UserResponse> {
        override fun createFromParcel(parcel: Parcel): UserResponse {
            return UserResponse(parcel)
        }

        override fun newArray(size: Int): Array<UserResponse?> {
            return arrayOfNulls(size)
        }
    }
}

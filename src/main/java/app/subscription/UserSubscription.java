/*
 * One vehicle type's free minutes, filled by Gson from a plan's free_minutes list and carried
 * inside SubscriptionPlan when that plan is parceled. writeToParcel writes the vehicle type and
 * then the minutes, and the Parcel constructor reads them back in the same order. CREATOR is what
 * SubscriptionPlan's readTypedList uses to rebuild each entry.
 */
package app.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Free riding time that a plan gives for one vehicle type ("cycle", "e-cycle"), in minutes. */
public final class UserSubscription implements Serializable, Parcelable {

    @SerializedName("vehicle_type")
    public String vehicleType;

    /**
     * A reply without free_time leaves this at 0 minutes.
     */
    @SerializedName("free_time")
    public int freeTime;

    public UserSubscription() {
    }

    public UserSubscription(Parcel parcel) {
        this.vehicleType = parcel.readString();
        this.freeTime = parcel.readInt();
    }

    public final String getVehicleType() {
        return this.vehicleType;
    }

    public final int getFreeTime() {
        return this.freeTime;
    }

    @Override
    public final int describeContents() {
        // 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.vehicleType);
        parcel.writeInt(this.freeTime);
    }

    public static final Parcelable.Creator<UserSubscription> CREATOR = new Parcelable.Creator<UserSubscription>() {
        @Override
        public UserSubscription createFromParcel(Parcel parcel) {
            return new UserSubscription(parcel);
        }

        @Override
        public UserSubscription[] newArray(int size) {
            return new UserSubscription[size];
        }
    };
}

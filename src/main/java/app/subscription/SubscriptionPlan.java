/*
 * A city's subscription plan, filled by Gson from a reply and passed between screens either as a
 * Serializable or as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them: id, title, description, validity, amount, then the typed list of
 * UserSubscription entries. The two methods must change together. CREATOR is what Android uses to
 * rebuild a plan from a parcel.
 */
package app.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One subscription plan of a city: title, description, validity in days, price in rupees and the
 * free minutes it gives per vehicle type.
 */
public final class SubscriptionPlan implements Serializable, Parcelable {

    @SerializedName("id")
    public long id;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("validity")
    public int validity;

    @SerializedName("amount")
    public double amount;

    /**
     * Starts empty, so a reply without free_minutes gives an empty list instead of null.
     */
    @SerializedName("free_minutes")
    public ArrayList<UserSubscription> freeMinutes = new ArrayList<>();

    public SubscriptionPlan() {
    }

    public SubscriptionPlan(Parcel parcel) {
        this.id = parcel.readLong();
        this.title = parcel.readString();
        this.description = parcel.readString();
        this.validity = parcel.readInt();
        this.amount = parcel.readDouble();
        // A fresh list is needed because readTypedList fills the list it is given; each entry is
        // rebuilt through UserSubscription.CREATOR.
        this.freeMinutes = new ArrayList<>();
        parcel.readTypedList(this.freeMinutes, UserSubscription.CREATOR);
    }

    public final long getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getValidity() {
        return this.validity;
    }

    public final double getAmount() {
        return this.amount;
    }

    public final ArrayList<UserSubscription> getFreeMinutes() {
        return this.freeMinutes;
    }

    @Override
    public final int describeContents() {
        // 0 tells Android that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeInt(this.validity);
        parcel.writeDouble(this.amount);
        // writeTypedList writes each entry through its own writeToParcel, so a plan with two
        // free-minute entries carries both vehicle types and their minutes.
        parcel.writeTypedList(this.freeMinutes);
    }

    public static final Parcelable.Creator<SubscriptionPlan> CREATOR = new Parcelable.Creator<SubscriptionPlan>() {
        @Override
        public SubscriptionPlan createFromParcel(Parcel parcel) {
            return new SubscriptionPlan(parcel);
        }

        @Override
        public SubscriptionPlan[] newArray(int size) {
            return new SubscriptionPlan[size];
        }
    };
}

/*
 * Carries the wallet through Gson by serialized name and through a Parcel, where id, status and
 * balance are read back in the order writeToParcel wrote them.
 */
package app.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's wallet ("account" in a user reply, and the whole reply of a recharge): the balance
 * in rupees and the account state ("active").
 */
public final class Wallet implements Serializable, Parcelable {

    @SerializedName("id")
    public Long id;

    @SerializedName("status")
    public String status;

    /**
     * Balance is a primitive, so a reply without it reads as 0.0 and looks like an empty wallet.
     */
    @SerializedName("balance")
    public double balance;

    public Wallet() {
    }

    public Wallet(Parcel parcel) {
        // readValue pairs with writeValue so a null id stays null, which a primitive read could
        // not do.
        this.id = (Long) parcel.readValue(Long.class.getClassLoader());
        this.status = parcel.readString();
        this.balance = parcel.readDouble();
    }

    public final String getStatus() {
        return this.status;
    }

    public final double getBalance() {
        return this.balance;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.id);
        parcel.writeString(this.status);
        parcel.writeDouble(this.balance);
    }

    /**
     * Android looks this field up by name to rebuild a Wallet from a parcel.
     */
    public static final Parcelable.Creator<Wallet> CREATOR = new Parcelable.Creator<Wallet>() {
        @Override
        public Wallet createFromParcel(Parcel parcel) {
            return new Wallet(parcel);
        }

        @Override
        public Wallet[] newArray(int size) {
            return new Wallet[size];
        }
    };
}

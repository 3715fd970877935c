/*
 * Models one transaction record as Gson decodes it: an id, the transaction and accountable type
 * strings, the accountable id, the amount and the balance after it, remarks, and created and
 * updated timestamps kept as plain strings. Every field starts null and stays null when its JSON
 * key is missing. The record can move between components as a Parcel or through Java
 * serialization.
 */
package app.transactions

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Transaction() : Serializable, Parcelable {
    @JvmField
    @SerializedName("id")
    var id: Long? = null;

    @JvmField
    @SerializedName("transaction_type")
    var transactionType: String? = null

    @JvmField
    @SerializedName("accountable_type")
    var accountableType: String? = null

    @JvmField
    @SerializedName("accountable_id")
    var accountableId: Long? = null

    @JvmField
    @SerializedName("amount")
    var amount: Double? = null

    @JvmField
    @SerializedName("balance_after")
    var balanceAfter: Double? = null

    @JvmField
    @SerializedName("remarks")
    var remarks: String? = null

    @JvmField
    @SerializedName("created_at")
    var createdAt: String? = null

    @JvmField
    @SerializedName("updated_at")
    var updatedAt: String? = null


    /**
     * Reads nine values in the order writeToParcel emits them, id first and updatedAt last. The
     * nullable casts let null amounts or timestamps come back unchanged, since writeValue tags
     * nulls.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Long::class.java.classLoader) as Long?
        transactionType = parcel.readValue(String::class.java.classLoader) as String?
        accountableType = parcel.readValue(String::class.java.classLoader) as String?
        accountableId = parcel.readValue(Long::class.java.classLoader) as Long?
        amount = parcel.readValue(Double::class.java.classLoader) as Double?
        balanceAfter = parcel.readValue(Double::class.java.classLoader) as Double?
        remarks = parcel.readValue(String::class.java.classLoader) as String?
        createdAt = parcel.readValue(String::class.java.classLoader) as String?
        updatedAt = parcel.readValue(String::class.java.classLoader) as String?
    }


    override fun describeContents(): Int {
        return 0;
    }

    /**
     * A new field needs a matching read at the same position in the Parcel constructor, or every
     * later value shifts into the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeValue(transactionType)
        dest.writeValue(accountableType)
        dest.writeValue(accountableId)
        dest.writeValue(amount)
        dest.writeValue(balanceAfter)
        dest.writeValue(remarks)
        dest.writeValue(createdAt)
        dest.writeValue(updatedAt)
    }


    companion object CREATOR : Parcelable.Creator<Transaction> {
        override fun createFromParcel(parcel: Parcel): Transaction {
            return Transaction(parcel)
        }

        override fun newArray(size: Int): Array<Transaction?> {
            return arrayOfNulls(size)
        }
    }

}

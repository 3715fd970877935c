/*
 * Gson fills subscription from the "subscription" key of a payment reply's data, leaving it null
 * when the key is absent.
 */
package app.transactions;

import com.google.gson.annotations.SerializedName;

import app.account.Subscription;

/** The "data" of a payment reply: the subscription the payment bought. */
public final class TransactionData {

    @SerializedName("subscription")
    public Subscription subscription;

    public final Subscription getSubscription() {
        return this.subscription;
    }
}

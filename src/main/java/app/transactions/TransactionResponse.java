/*
 * Gson fills status, message and data from the payment reply. data stays null when absent, so
 * reaching the bought subscription takes a null check at both levels.
 */
package app.transactions;

import com.google.gson.annotations.SerializedName;

/** Reply of POST /api/v2/payments: status ("success"), a message and the bought subscription. */
public final class TransactionResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public TransactionData data;

    public final String getStatus() {
        return this.status;
    }

    public final String getMessage() {
        return this.message;
    }

    public final TransactionData getData() {
        return this.data;
    }
}

/*
 * Wraps the plans reply: status and message describe the call, and data stays null when the reply
 * has no "data" object.
 */
package app.subscription;

import com.google.gson.annotations.SerializedName;

/** Reply of GET /api/v2/cities/{city_id}/subscription_plans. */
public final class SubscriptionResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public SubscriptionPlansData data;

    public final String getStatus() {
        return this.status;
    }

    public final String getMessage() {
        return this.message;
    }

    public final SubscriptionPlansData getData() {
        return this.data;
    }
}

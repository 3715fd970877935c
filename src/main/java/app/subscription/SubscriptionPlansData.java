/*
 * Gson fills this from the "data" object of the subscription plans reply. The plan list starts
 * empty, so an absent subscription_plans key gives no plans. A missing registered key reads as
 * false and a missing registration_fee as 0.0.
 */
package app.subscription;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The plans a city offers, whether the user has already paid the one-time registration fee, and
 * that fee.
 */
public final class SubscriptionPlansData {

    @SerializedName("subscription_plans")
    public ArrayList<SubscriptionPlan> subscriptionPlans = new ArrayList<>();

    @SerializedName("registered")
    public boolean registered;

    @SerializedName("registration_fee")
    public double registrationFee;

    public final ArrayList<SubscriptionPlan> getSubscriptionPlans() {
        return this.subscriptionPlans;
    }

    public final boolean getRegistered() {
        return this.registered;
    }

    public final double getRegistrationFee() {
        return this.registrationFee;
    }
}

/*
 * Builds the checkout options from the activity's state at tap time (netPayable, type and
 * subscription), plus the saved user profile for prefill. Results go to the activity, not to this
 * listener; the only error handled here is a JSONException, which is shown as a toast.
 */
package base;

import android.view.View;

import com.razorpay.Checkout;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.User;
import app.account.UserResponse;
import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.PaymentsActivity;
import prefs.AppPrefs;

/**
 * The pay button of PaymentsActivity: opens the Razorpay checkout for the net payable amount (in
 * paise, INR). The result comes back to the activity's onPaymentSuccess / onPaymentError. Nothing
 * opens while the amount is zero.
 */
public final class PaymentButtonListener implements View.OnClickListener {

    public final PaymentsActivity activity;
    public final int kind;

    public PaymentButtonListener(PaymentsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // A negative netPayable is refused the same way as zero.
        if (activity.netPayable <= 0) {
            activity.showToast(activity.getString(R.string.label_select_amount));
            return;
        }
        try {
            JSONObject options = new JSONObject();
            options.put("name", activity.getString(R.string.app_name));
            // Type 1 is a wallet recharge; the other flow buys the chosen plan.
            options.put("description", activity.type == 1 || activity.subscription == null ? "recharge" : activity.subscription.title);
            options.put("currency", "INR");
            // Example: a netPayable of 150 is sent as 15000 paise.
            options.put("amount", activity.netPayable * 100L);
            JSONObject prefill = new JSONObject();
            UserResponse user = Ilc.mGson.fromJson(AppPrefs.getStore().preferences.getString("user", ""), UserResponse.class);
            User account = user != null ? user.user : null;
            // When no user is stored, or the stored one has no account, prefill stays an empty
            // object and checkout still opens.
            if (account != null) {
                prefill.put("email", account.email);
                prefill.put("contact", account.mobileNumber);
            }
            options.put("prefill", prefill);
            new Checkout().open(activity, options);
        } catch (JSONException e) {
            activity.showToast(e.getLocalizedMessage());
        }
    }
}

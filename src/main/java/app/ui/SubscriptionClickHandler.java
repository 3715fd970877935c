/*
 * Click callback for the tariff screen's proceed button. It reads the user record cached in
 * preferences and either opens payments, shows a notice or asks for KYC. Without completed KYC, a
 * cancelable alert appears whose OK button is handled by DialogClickListener and whose Cancel
 * button only dismisses. With KYC done, selectedOption 1 opens PaymentsActivity as type 1 with a
 * zero balance. Option 2 opens it as a type 3 subscription purchase unless remaining days must
 * first be reported, and any other value asks the user to pick a plan.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.account.User;
import app.account.UserResponse;
import app.subscription.SubscriptionPlan;
import app.ui.listeners.DialogClickListener;
import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.PaymentsActivity;
import com.google.gson.Gson;
import prefs.AppPrefs;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Arrays;

public final class SubscriptionClickHandler
        extends Lambda
        implements Function1 {

    public SubscriptionClickHandler(TariffFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final TariffFragment fragment;

    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        Ilc.AppHelperCompanion appHelperCompanion = Ilc.companion;
        Gson gson = Ilc.mGson;

        // Parsed fresh on every click, so a profile saved to preferences takes effect without
        // rebuilding the fragment.
        final UserResponse userResponse = gson.fromJson(AppPrefs.getPreferenceStore().getStringOrEmpty("user"), UserResponse.class);

        User user = userResponse.user;
        // A null user throws NullPointerException here, before any branch runs.
        Intrinsics.checkNotNull(user);
        if (user.isKycCompleted) {
            int selectedOption = fragment.selectedOption;
            if (selectedOption == 1) {
                FragmentActivity fragmentActivity = fragment.mContext;
                if (fragmentActivity != null) {
                    Intent intent = new Intent(fragmentActivity, PaymentsActivity.class);
                    // Option 1 passes a "0" balance, an empty subscription string and subscription
                    // id 0 with type 1; fragment_id 3 matches the option 2 intent.
                    intent.putExtra("balance", "0");
                    intent.putExtra("subscription", "");
                    intent.putExtra("type", 1);
                    intent.putExtra("fragment_id", 3);
                    intent.putExtra("subscription_id", 0);
                    fragment.launchPayment(intent);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }
            } else if (selectedOption == 2) {
                User user2 = userResponse.user;
                Intrinsics.checkNotNull(user2);
                // Example: with showSubscriptionAlert false and 12 days remaining, the user sees
                // the days-left message formatted with 12 and no payment starts. With 0 days
                // remaining, or with the alert flag true, the code falls through to the purchase
                // intent.
                if (!user2.showSubscriptionAlert) {
                    User user3 = userResponse.user;
                    Intrinsics.checkNotNull(user3);
                    if (user3.subscriptionDaysRemain != 0) {
                        TariffFragment tariffFragment = fragment;
                        String daysLeftFormat = tariffFragment.getString(R.string.subscription_days_left);
                        Intrinsics.checkNotNullExpressionValue(daysLeftFormat, "getString(R.string.subscription_days_left)");
                        Object[] formatArgs = new Object[1];
                        User user4 = userResponse.user;
                        Intrinsics.checkNotNull(user4);
                        formatArgs[0] = Integer.valueOf(user4.subscriptionDaysRemain);
                        // The localized template gets exactly one integer argument, so the string
                        // resource must contain one matching format specifier such as %d.
                        String format = String.format(daysLeftFormat, Arrays.copyOf(formatArgs, 1));
                        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                        TariffFragment.showToast(tariffFragment, format);
                        return Unit.INSTANCE;
                    }
                }
                FragmentActivity fragmentActivity2 = fragment.mContext;
                if (fragmentActivity2 != null) {
                    Intent intent2 = new Intent(fragmentActivity2, PaymentsActivity.class);
                    intent2.putExtra("balance", "0.00");
                    intent2.putExtra("type", 3);
                    intent2.putExtra("fragment_id", 3);
                    SubscriptionPlan subscriptionPlan = fragment.selectedSubscription;
                    // A null selectedSubscription throws here, so option 2 relies on a plan having
                    // been chosen before the click.
                    Intrinsics.checkNotNull(subscriptionPlan);
                    intent2.putExtra("subscription_id", subscriptionPlan.id);
                    // The whole plan is sent as JSON alongside its id, together with the
                    // fragment's registration state and fee, so the payment screen receives them
                    // as intent extras.
                    intent2.putExtra("subscription", gson.toJson(fragment.selectedSubscription));
                    intent2.putExtra("is_registered", fragment.isReady);
                    intent2.putExtra("registration_fee", fragment.registrationFee);
                    fragment.launchPayment(intent2);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }
            } else {
                TariffFragment tariffFragment2 = fragment;
                String selectPlanMessage = tariffFragment2.getString(R.string.please_select_plan);
                Intrinsics.checkNotNullExpressionValue(selectPlanMessage, "getString(R.string.please_select_plan)");
                // Any selectedOption other than 1 or 2 only shows the select-plan message.
                TariffFragment.showToast(tariffFragment2, selectPlanMessage);
            }
        } else {
            FragmentActivity fragmentActivity3 = fragment.mContext;
            if (fragmentActivity3 != null) {
                String kycMessage = fragment.getString(R.string.lets_start_with_kyc);
                Intrinsics.checkNotNullExpressionValue(kycMessage, "getString(R.string.lets_start_with_kyc)");
                String okText = fragment.getString(R.string.ok);
                Intrinsics.checkNotNullExpressionValue(okText, "getString(R.string.ok)");
                // The positive action is delegated to DialogClickListener with the fragment and
                // the argument 2; Cancel uses the shared dismiss-only listener.
                DialogClickListener positiveClickListener = new DialogClickListener(fragment,  2);
                String negative = fragment.getString(R.string.cancel);
                Intrinsics.checkNotNullExpressionValue(negative, "getString(R.string.cancel)");
                DialogDismissListener2 negativeClickListener = DialogDismissListener2.INSTANCE;
                AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity3, R.style.alert_dialog_style);
                builder.setTitle(R.string.kyc_alert);
                builder.setNegativeButton(negative, negativeClickListener);
                builder.setPositiveButton(okText, positiveClickListener);
                builder.setMessage(kycMessage);
                // Cancelable, so the back key closes the alert without calling either button
                // listener.
                builder.setCancelable(true);
                builder.create();
                builder.show();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
        }
        // Every branch that does not throw ends here, except the days-left notice, which returns
        // early with the same Unit.
        return Unit.INSTANCE;
    }
}

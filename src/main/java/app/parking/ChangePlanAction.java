/*
 * Handles a dialog button: it closes the dialog, logs an analytics event with the app version, and
 * then branches on the user's subscription. When there is a subscription, it starts
 * PaymentsActivity with the subscription id and the plan as JSON. When there is none, it replaces
 * the activity's container with a TariffFragment.
 */
package app.parking;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.account.Subscription;
import app.account.UserResponse;
import app.ui.TariffFragment;
import androidx.appcompat.app.AppCompatDialog;
import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.PaymentsActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ChangePlanAction extends Lambda<Unit> implements Function1<View, Unit> {
    public final AppCompatDialog dialog;
    public final FragmentActivity mContext;
    public final UserResponse subscriptionHolder;

    public ChangePlanAction(AppCompatDialog actionDialog, FragmentActivity activity, UserResponse userResponse) {
        super(1);
        this.dialog = actionDialog;
        this.mContext = activity;
        this.subscriptionHolder = userResponse;
    }

    @Override
    public final Unit invoke(View view) {
        // The dialog is dismissed first so that it does not stay above the payments screen or the
        // new fragment.
        this.dialog.dismiss();
        String string = this.mContext.getString(R.string.app_version);
        Analytics.Companion.logEvent("Change plan clicked", "change plan", string);
        // A null subscription sends the user to plan selection; any subscription sends them to
        // payments with its details.
        if (this.subscriptionHolder.subscription != null) {
            Intent intent = new Intent(this.mContext, PaymentsActivity.class);
            intent.putExtra("balance", "0.00");
            intent.putExtra("type", 3);
            intent.putExtra("fragment_id", 3);
            Subscription subscription = this.subscriptionHolder.subscription;
            intent.putExtra("subscription_id", subscription.subscriptionId);
            // The plan travels as a JSON string produced by Ilc.jsonFormatter, not as a parcelable
            // object.
            intent.putExtra("subscription", Ilc.jsonFormatter.toJson(this.subscriptionHolder.subscription.plan));
            this.mContext.startActivity(intent);
            // The early return keeps the fragment branch below from also running.
            return Unit.INSTANCE;
        }
        FragmentManager fragmentManager = this.mContext.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = TariffFragment.factory.create(1);
        transaction.replace(R.id.container, fragment);
        // A back stack entry is added only while fewer than two exist. With two already, the
        // fragment still replaces the container, but Back does not undo this step.
        if (this.mContext.getSupportFragmentManager().getBackStackEntryCount() < 2) {
            transaction.addToBackStack(fragment.toString());
        }
        // FragmentTransaction.TRANSIT_FRAGMENT_OPEN
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
        return Unit.INSTANCE;
    }
}

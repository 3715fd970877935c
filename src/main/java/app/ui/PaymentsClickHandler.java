/*
 * Click callback that starts PaymentsActivity from an AccountFragment, passing the balance text
 * currently shown in tvBalance plus fixed extras: an empty subscription, type 1, fragment_id 4 and
 * subscription_id 0.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.PaymentsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PaymentsClickHandler extends Lambda implements Function1 {

    public final AccountFragment fragment;

    public PaymentsClickHandler(AccountFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((View) it, "it");
        FragmentActivity context = this.fragment.mContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }

        Intent intent = new Intent(context, PaymentsActivity.class);
        View rootView = this.fragment.rootView;
        if (rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        // The balance goes over as the displayed string, formatting included, not as a number;
        // reading it needs rootView, so the fragment's view must already exist.
        intent.putExtra("balance", ((AppCompatTextView) rootView.findViewById(R.id.tvBalance)).getText().toString());
        intent.putExtra("subscription", "");
        intent.putExtra("type", 1);
        intent.putExtra("fragment_id", 4);
        intent.putExtra("subscription_id", 0);
        this.fragment.startActivity(intent);
        return Unit.INSTANCE;
    }
}

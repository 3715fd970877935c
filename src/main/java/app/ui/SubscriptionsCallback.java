/*
 * Fills the tariff screen with the subscription plans for the user's city. A confirmed response
 * stores the plans, the registered flag and the registration fee on the fragment. When there are
 * plans, it shows the list and binds a fresh adapter with the current selection. Every other
 * answer, including an empty plan list, ends with a no-plans toast. A network failure hides the
 * list and shows a connectivity or generic toast. The progress dialog is dismissed first in both
 * callbacks.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SubscriptionAdapter;
import app.parking.ValueCallback;
import app.subscription.SubscriptionPlan;
import app.subscription.SubscriptionPlansData;
import app.subscription.SubscriptionResponse;

import in.quavovel.zalbevex.R;

import java.io.IOException;
import java.util.List;

import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SubscriptionsCallback implements Callback<SubscriptionResponse> {
   public final TariffFragment fragment;

   public SubscriptionsCallback(TariffFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onResponse(Call<SubscriptionResponse> call, Response<SubscriptionResponse> response) {
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(response, "response");
      this.fragment.dismissProgressDialog();
      if (response.isSuccessful()) {
         SubscriptionResponse body = response.body();
         // Only an exact, case-sensitive "success" status counts. A null body, a null status or an
         // HTTP error falls through to the no-plans toast.
         if ((body != null ? body.getStatus() : null) != null && StringsKt.equals(body.getStatus(), "success", false)) {
            SubscriptionPlansData data = body.getData();
            Intrinsics.checkNotNull(data);
            // These fields are set before the emptiness check, so a confirmed empty list still
            // replaces the stored plans, registration state and fee.
            this.fragment.subscriptions = data.getSubscriptionPlans();
            this.fragment.isReady = data.getRegistered();
            // The fee is narrowed with an int cast, so any part that does not fit an int is lost.
            this.fragment.registrationFee = (int)data.getRegistrationFee();
            // With at least one plan the list is made visible (0 is View.VISIBLE), which undoes
            // the hide done on a network failure.
            if (!this.fragment.subscriptions.isEmpty()) {
               View rootView = this.fragment.rootView;
               if (rootView == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("rootView");
                  throw (RuntimeException)null;
               }

               ((RecyclerView)rootView.findViewById(R.id.rvSubscriptions)).setVisibility(0);
               List<SubscriptionPlan> subscriptions = this.fragment.subscriptions;
               ValueCallback listener = this.fragment.subscriptionListener;
               FragmentActivity context = this.fragment.mContext;
               if (context == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mContext");
                  throw (RuntimeException)null;
               }

               // A new adapter replaces any earlier one each time plans arrive. It is built on the
               // fragment's plan list and its shared selection listener.
               this.fragment.adapter = new SubscriptionAdapter(subscriptions, listener, context);
               rootView = this.fragment.rootView;
               if (rootView == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("rootView");
                  throw (RuntimeException)null;
               }

               RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.rvSubscriptions);
               SubscriptionAdapter adapter = this.fragment.adapter;
               if (adapter == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("adapter");
                  throw (RuntimeException)null;
               }

               recyclerView.setAdapter(adapter);
               adapter = this.fragment.adapter;
               if (adapter == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("adapter");
                  throw (RuntimeException)null;
               }

               // The adapter is handed the plans again, together with the fragment's
               // selectedSubscription.
               adapter.updateItems(this.fragment.subscriptions, this.fragment.selectedSubscription);
               return;
            }
         }
      }

      // HTTP errors, null bodies, other statuses and empty plan lists all reach this toast, and
      // the list visibility is left as it was.
      String message = this.fragment.getString(R.string.no_subscription_plans_available_for_your_city_right_now);
      Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.no_su\u2026_for_your_city_right_now)");
      TariffFragment.showToast(this.fragment, message);
   }

   @Override
   public final void onFailure(Call<SubscriptionResponse> call, Throwable t) {
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(t, "t");
      this.fragment.dismissProgressDialog();
      t.printStackTrace();
      // The list is hidden with visibility 8 (View.GONE) before the toast, so it takes no layout
      // space.
      View rootView = this.fragment.rootView;
      if (rootView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("rootView");
         throw (RuntimeException)null;
      }

      ((RecyclerView)rootView.findViewById(R.id.rvSubscriptions)).setVisibility(8);
      String message;
      if (t instanceof IOException) {
         message = this.fragment.getString(R.string.please_check_internet_try_again);
      } else {
         message = this.fragment.getString(R.string.unknow_issue_try_again);
      }

      Intrinsics.checkNotNullExpressionValue(message, "if (t is IOException) ge\u2026g.unknow_issue_try_again)");
      TariffFragment.showToast(this.fragment, message);
   }
}

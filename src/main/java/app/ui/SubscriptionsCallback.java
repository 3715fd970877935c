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

public final class SubscriptionsCallback implements hf.d_2<SubscriptionResponse> {
   public final TariffFragment fragment;

   public SubscriptionsCallback(TariffFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void a(hf.b_2<SubscriptionResponse> call, hf.y_2<SubscriptionResponse> response) {
      w.d_2.k(call, "call");
      w.d_2.k(response, "response");
      this.fragment.dismissProgressDialog();
      // An HTTP error, a non-"success" status or an empty plan list each end with the "no plans
      // for your city" toast.
      if (response.a()) {
         SubscriptionResponse body = response.b;
         if ((body != null ? body.getStatus() : null) != null && he.h_2.C(body.getStatus(), "success")) {
            SubscriptionPlansData data = body.getData();
            w.d_2.i(data);
            // These fields are overwritten on every successful reply, even when the plan list then
            // turns out to be empty.
            this.fragment.subscriptions = data.getSubscriptionPlans();
            this.fragment.isReady = data.getRegistered();
            this.fragment.retryCount = (int)data.getRegistrationFee();
            // An empty list leaves the RecyclerView's visibility unchanged. Only a non-empty list
            // makes it visible (0 is View.VISIBLE).
            if (!this.fragment.subscriptions.isEmpty()) {
               View rootView = this.fragment.rootView;
               if (rootView == null) {
                  w.d_2.V("rootView");
                  throw (RuntimeException)null;
               }

               ((RecyclerView)rootView.findViewById(R.id.rvSubscriptions)).setVisibility(0);
               List<SubscriptionPlan> subscriptions = this.fragment.subscriptions;
               ValueCallback listener = this.fragment.subscriptionListener;
               androidx.fragment.app.s_2 context = this.fragment.mContext;
               if (context == null) {
                  w.d_2.V("mContext");
                  throw (RuntimeException)null;
               }

               // A new adapter is built for every reply. updateItems then receives both the list
               // and the currently selected plan, so an earlier choice is passed along.
               this.fragment.adapter = new SubscriptionAdapter(subscriptions, listener, context);
               rootView = this.fragment.rootView;
               if (rootView == null) {
                  w.d_2.V("rootView");
                  throw (RuntimeException)null;
               }

               RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.rvSubscriptions);
               SubscriptionAdapter adapter = this.fragment.adapter;
               if (adapter == null) {
                  w.d_2.V("adapter");
                  throw (RuntimeException)null;
               }

               recyclerView.setAdapter(adapter);
               adapter = this.fragment.adapter;
               if (adapter == null) {
                  w.d_2.V("adapter");
                  throw (RuntimeException)null;
               }

               adapter.updateItems(this.fragment.subscriptions, this.fragment.selectedSubscription);
               return;
            }
         }
      }

      String message = this.fragment.H(R.string.no_subscription_plans_available_for_your_city_right_now);
      w.d_2.j(message, "getString(R.string.no_su\u2026_for_your_city_right_now)");
      TariffFragment.showToast(this.fragment, message);
   }

   @Override
   public final void e(hf.b_2<SubscriptionResponse> call, Throwable t) {
      w.d_2.k(call, "call");
      w.d_2.k(t, "t");
      this.fragment.dismissProgressDialog();
      t.printStackTrace();
      View rootView = this.fragment.rootView;
      if (rootView == null) {
         w.d_2.V("rootView");
         throw (RuntimeException)null;
      }

      ((RecyclerView)rootView.findViewById(R.id.rvSubscriptions)).setVisibility(8);
      String message;
      if (t instanceof IOException) {
         message = this.fragment.H(R.string.please_check_internet_try_again);
      } else {
         message = this.fragment.H(R.string.unknow_issue_try_again);
      }

      w.d_2.j(message, "if (t is IOException) ge\u2026g.unknow_issue_try_again)");
      TariffFragment.showToast(this.fragment, message);
   }
}

/*
 * A tariff screen that shows cycle and e-cycle prices from a stored fare chart, the city name, a
 * list of subscription plans and a pay-per-use card whose highlight follows whether a subscription
 * is pending. onAttach keeps the host activity in mContext, onCreate reads the arguments that
 * Factory.create stores, and onViewCreated keeps rootView, wires the list and click handlers,
 * shows a progress dialog and sends the plans and subscriptions requests to FareChartCallback and
 * SubscriptionsCallback. updateFares and updatePaymentOption read rootView and mContext, so they
 * must run after onViewCreated; before that, each access throws
 * UninitializedPropertyAccessException. Choosing a plan in the list goes through
 * subscriptionListener, which stores the plan and redraws the payment option.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.Subscription;
import app.adapters.SubscriptionAdapter;
import app.parking.ClickHelper;
import app.parking.PreferenceStore;
import app.parking.ValueCallback;
import app.subscription.PlansResponse;
import app.subscription.SubscriptionPlan;
import app.subscription.VehicleRate;
import app.trip.FareChartItem;
import cities.City;
import com.google.gson.Gson;
import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import kotlin.jvm.internal.Intrinsics;
import zalbevex.ApiClient;
import prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import retrofit2.Callback;

public final class TariffFragment extends Fragment {
    /**
     * Single shared Factory; both Factory.newInstance and Companion.createForTabIndex delegate to
     * it.
     */
    public static final Factory factory = new Factory();
    public static final Companion Companion = new Companion();
    /**
     * Set in onViewCreated; every read below checks it and throws
     * UninitializedPropertyAccessException if it is still null.
     */
    public View rootView;
    public LinearLayoutManager linearLayoutManager;
    public SubscriptionAdapter adapter;
    /**
     * Starts empty and is the list handed to every SubscriptionAdapter built in this class.
     */
    public List<SubscriptionPlan> subscriptions = new ArrayList();
    /**
     * Last value parsed from the "fare_chart" preference by updateFares; null when that preference
     * is empty.
     */
    public PlansResponse fareChart;
    /**
     * Vehicle type string to a one-item list of FareChartItem. A later rate with the same type
     * replaces the earlier list, and entries are never removed, so types seen in an earlier
     * updateFares call stay.
     */
    public final HashMap fareChartsByType = new HashMap();
    public FragmentActivity mContext;
    /**
     * Built lazily in onViewCreated and reused while non-null; dismissProgressDialog sets it back
     * to null, so the next onViewCreated builds a new one.
     */
    public AppCompatDialog progressDialog;
    public boolean isReady;
    public int registrationFee;
    /**
     * Chooses the branch of updatePaymentOption: true highlights pay-for-use, false shows it
     * unselected.
     */
    public boolean subscriptionPending;
    /**
     * Defaults to 1, is replaced from the arguments in onCreate, and is set to 1 or 0 by
     * updatePaymentOption and to 2 by subscriptionListener.
     */
    public int selectedOption = 1;
    public SubscriptionPlan selectedSubscription;
    /**
     * View id to found View, filled by updatePaymentOption and cleared in onDestroyView so it
     * never hands back views from a destroyed hierarchy.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();

    /**
     * Given to every SubscriptionAdapter as its selection callback.
     */
    public ValueCallback<SubscriptionPlan> subscriptionListener = new ValueCallback<SubscriptionPlan>() {
        @Override
        public final void onValue(SubscriptionPlan subscription) {
            TariffFragment fragment = TariffFragment.this;
            fragment.selectedSubscription = subscription;
            // Clearing the pending flag first makes updatePaymentOption take its not-pending
            // branch, which resets selectedOption to 0.
            fragment.subscriptionPending = false;
            fragment.updatePaymentOption();
            // Set after updatePaymentOption, because that call would otherwise overwrite it with
            // 0; the final value after a plan is chosen is 2.
            TariffFragment.this.selectedOption = 2;
        }
    };

    public static final class Factory {
        /**
         * Stores the option under "selected_option" and a null "subscription"; onCreate reads both
         * back, so a fragment made here starts with no selected plan.
         */
        public final TariffFragment create(int i) {
            TariffFragment fragment = new TariffFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("selected_option", i);
            bundle.putParcelable("subscription", null);
            fragment.setArguments(bundle);
            return fragment;
        }

        /** The same as {@link #create(int)}, under the name DashBoardActivity calls. */
        public static TariffFragment newInstance(int option) {
            return factory.create(option);
        }
    }

    /** What TariffsActivity reads: a tariff screen opened on the given option (tab). */
    public static final class Companion {
        public final TariffFragment createForTabIndex(int i) {
            return factory.create(i);
        }
    }

    // Reads the stored fare chart, groups it by vehicle type and shows the cycle prices.
    public static final void updateFares(TariffFragment fragment) {
        // getString with a non-null default returns "" rather than null when the key is missing,
        // so this branch is normally taken; Gson parses an empty string to null, leaving fareChart
        // null and skipping the loop.
        if (AppPrefs.getPrefs().preferences.getString("fare_chart", "") != null) {
            fragment.fareChart = Ilc.jsonFormatter.fromJson(AppPrefs.getPrefs().preferences.getString("fare_chart", ""), PlansResponse.class);
            Log.d("AppLog",
                    "App Messages " + "Home fare data " + new Gson().toJson(fragment.fareChart));
            PlansResponse plans = fragment.fareChart;
            // An empty plans list also skips the loop, leaving fareChartsByType as it was and
            // falling back to the resource prices below.
            if (plans != null && !plans.plans.isEmpty()) {
                PlansResponse plans2 = fragment.fareChart;
                Intrinsics.checkNotNull(plans2);
                // Each rate becomes a one-item list under its vehicle type. The charge is cast to
                // int, so any fractional part is dropped: additionalTime 15 with additionalCharge
                // 10 gives duration "15min" and fare "<rupee_symbol> 10 " with a trailing space.
                for (VehicleRate vehicleRate : (ArrayList<VehicleRate>) plans2.plans) {
                    ArrayList arrayList = new ArrayList();
                    FareChartItem fareChartItem = new FareChartItem();
                    fareChartItem.setDuration(vehicleRate.additionalTime + "min");
                    Object[] objArr = {fragment.getString(R.string.rupee_symbol), Integer.valueOf((int) vehicleRate.additionalCharge)};
                    String fare = String.format("%s %s ", Arrays.copyOf(objArr, objArr.length));
                    Intrinsics.checkNotNullExpressionValue(fare, "format(format, *args)");
                    fareChartItem.fare = fare;
                    arrayList.add(fareChartItem);
                    HashMap fareChartsByType = fragment.fareChartsByType;
                    String vehicleType = vehicleRate.vehicleType;
                    // A rate with a null vehicleType throws here instead of being stored under a
                    // null key.
                    Intrinsics.checkNotNull(vehicleType);
                    // put replaces any list already stored for this type, so with two "cycle"
                    // rates only the last one is shown.
                    fareChartsByType.put(vehicleType, arrayList);
                }
            }
            Log.d("AppLog",
                    "App Messages " + "Home fare charts  data " + new Gson().toJson(fragment.fareChartsByType)
                    );
        }
        // From here on rootView is required; calling updateFares before onViewCreated throws.
        View view = fragment.rootView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        AppCompatTextView eCycleCostView = (AppCompatTextView) view.findViewById(R.id.tvECycleCost);
        String eCycleText;
        // Uses only the first item of the "e-cycle" list; with fare "<rupee_symbol> 10 " and
        // duration "15min" the label reads "<rupee_symbol> 10 /15min". Without that key, the rupee
        // symbol and the _15_15min string resource are shown instead.
        if (fragment.fareChartsByType.containsKey("e-cycle")) {
            Object[] objArr = new Object[2];
            Object items = fragment.fareChartsByType.get("e-cycle");
            Intrinsics.checkNotNull(items);
            objArr[0] = ((FareChartItem) ((List) items).get(0)).fare;
            Object items2 = fragment.fareChartsByType.get("e-cycle");
            Intrinsics.checkNotNull(items2);
            objArr[1] = ((FareChartItem) ((List) items2).get(0)).duration;
            eCycleText = String.format("%s/%s", Arrays.copyOf(objArr, objArr.length));
        } else {
            Object[] objArr2 = {fragment.getString(R.string.rupee_symbol), fragment.getString(R.string._15_15min)};
            eCycleText = String.format("%s %s", Arrays.copyOf(objArr2, objArr2.length));
        }
        Intrinsics.checkNotNullExpressionValue(eCycleText, "format(format, *args)");
        eCycleCostView.setText(eCycleText);
        View view2 = fragment.rootView;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        AppCompatTextView cycleCostView = (AppCompatTextView) view2.findViewById(R.id.tvCycleCost);
        String cycleText;
        // Same rule as the e-cycle label, for the "cycle" key with the _15_30min resource as
        // fallback.
        if (fragment.fareChartsByType.containsKey("cycle")) {
            Object[] objArr3 = new Object[2];
            Object items3 = fragment.fareChartsByType.get("cycle");
            Intrinsics.checkNotNull(items3);
            objArr3[0] = ((FareChartItem) ((List) items3).get(0)).fare;
            Object items4 = fragment.fareChartsByType.get("cycle");
            Intrinsics.checkNotNull(items4);
            objArr3[1] = ((FareChartItem) ((List) items4).get(0)).duration;
            cycleText = String.format("%s/%s", Arrays.copyOf(objArr3, objArr3.length));
        } else {
            Object[] objArr4 = {fragment.getString(R.string.rupee_symbol), fragment.getString(R.string._15_30min)};
            cycleText = String.format("%s %s", Arrays.copyOf(objArr4, objArr4.length));
        }
        Intrinsics.checkNotNullExpressionValue(cycleText, "format(format, *args)");
        cycleCostView.setText(cycleText);
        // Redraws the pay-for-use card so its highlight matches subscriptionPending after the
        // prices change.
        fragment.updatePaymentOption();
    }

    public static final void showToast(TariffFragment fragment, String msg) {
        // mContext is set in onAttach; calling this before attach throws
        // UninitializedPropertyAccessException.
        FragmentActivity activity = fragment.mContext;
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
    }

    @Override
    public final void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        this.mContext = fragmentActivity;
        // Sets the shared AppPrefs store from the host activity on each attach, before any view
        // code reads preferences through AppPrefs.
        AppPrefs.store = PreferenceStore.Companion.getInstance(fragmentActivity);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            // Null for fragments made by Factory.create, which stores a null "subscription".
            this.selectedSubscription = bundle2.getParcelable("subscription");
            // Falls back to 1 when the key is absent, the same as the field's default.
            this.selectedOption = bundle2.getInt("selected_option", 1);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_tariff, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops views of the destroyed hierarchy; the next updatePaymentOption
        // looks them up again in the new view.
        viewCache.clear();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Stored first because every later step here and in updateFares and updatePaymentOption
        // reads rootView.
        this.rootView = view;
        // Debounced click listener on the drawer icon, handled by ActivityHomeLambda.
        ClickHelper.setDebouncedClickListener((AppCompatImageView) view.findViewById(R.id.drawerIcon), new ActivityHomeLambda(this));
        Gson jsonFormatter = Ilc.jsonFormatter;
        // An empty or missing "city" preference parses to null, and the name below then falls back
        // to an empty string.
        City city = jsonFormatter.fromJson(AppPrefs.getPrefs().preferences.getString("city", ""), City.class);
        View view2 = this.rootView;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        String cityName;
        if (city == null || (cityName = city.name) == null) {
            cityName = "";
        }
        ((AppCompatTextView) view2.findViewById(R.id.tvCity)).setText(cityName);
        View view3 = this.rootView;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        // Underlines the city name; a null Paint is skipped.
        Paint paint = ((AppCompatTextView) view3.findViewById(R.id.tvCity)).getPaint();
        if (paint != null) {
            paint.setUnderlineText(true);
        }
        if (this.mContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        // The layout manager needs the activity context, so mContext is checked for null first.
        this.linearLayoutManager = new LinearLayoutManager(this.mContext);
        View view4 = this.rootView;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        RecyclerView recyclerView = (RecyclerView) view4.findViewById(R.id.rvSubscriptions);
        LinearLayoutManager linearLayoutManager2 = this.linearLayoutManager;
        if (linearLayoutManager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("linearLayoutManager");
            throw null;
        }
        recyclerView.setLayoutManager(linearLayoutManager2);
        List<SubscriptionPlan> list = this.subscriptions;
        ValueCallback<SubscriptionPlan> subscriptionSelectListener = this.subscriptionListener;
        FragmentActivity fragmentActivity = this.mContext;
        if (fragmentActivity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        // The adapter shares the subscriptions list and reports selections through
        // subscriptionListener.
        this.adapter = new SubscriptionAdapter(list, subscriptionSelectListener, fragmentActivity);
        View view5 = this.rootView;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        RecyclerView recyclerView2 = (RecyclerView) view5.findViewById(R.id.rvSubscriptions);
        SubscriptionAdapter subscriptionAdapter = this.adapter;
        if (subscriptionAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        recyclerView2.setAdapter(subscriptionAdapter);
        SubscriptionAdapter subscriptionAdapter2 = this.adapter;
        if (subscriptionAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Shows the current list with selectedSubscription marked; for a fragment made by Factory
        // that selection is null.
        subscriptionAdapter2.updateItems(this.subscriptions, this.selectedSubscription);
        if (AppPrefs.getPrefs().preferences.getString("subscriptions", "") != null) {
            String subscriptionsJson = AppPrefs.getPrefs().preferences.getString("subscriptions", "");
            Intrinsics.checkNotNull(subscriptionsJson);
            if (subscriptionsJson.length() > 0) {
                jsonFormatter.fromJson(AppPrefs.getPrefs().preferences.getString("subscriptions", ""), Subscription.class);
            }
        }
        // Plans for the stored city id, 0 when the key is missing; the reply arrives later on
        // FareChartCallback, which holds this fragment.
        ApiClient.Companion.createApi().getPlans(AppPrefs.getPrefs().preferences.getLong("user_city_id", 0L)).enqueue(new FareChartCallback(this));
        View view6 = this.rootView;
        if (view6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        // Debounced click on the pay-for-use card, handled by ScanToggleLambda.
        ClickHelper.setDebouncedClickListener((CardView) view6.findViewById(R.id.cardPayForUse), new ScanToggleLambda(this));
        View view7 = this.rootView;
        if (view7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        // The next button goes through SubscriptionClickHandler, which builds the payment intent
        // passed to launchPayment.
        ClickHelper.setDebouncedClickListener((AppCompatButton) view7.findViewById(R.id.btnNext), new SubscriptionClickHandler(this));
        String string = getString(R.string.updating_subscriptions);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.updating_subscriptions)");
        // An existing dialog only gets its text updated; otherwise a new one is built with no
        // title bar (feature 1 is Window.FEATURE_NO_TITLE).
        AppCompatDialog actionDialog = this.progressDialog;
        if (actionDialog == null) {
            FragmentActivity fragmentActivity2 = this.mContext;
            if (fragmentActivity2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            AppCompatDialog actionDialog2 = new AppCompatDialog(fragmentActivity2, R.style.CustomBottomSheetDialogTheme);
            actionDialog2.supportRequestWindowFeature(1);
            actionDialog2.setContentView(R.layout.custom_progress_dialog);
            // Neither back nor an outside touch closes it, so it stays up until
            // dismissProgressDialog is called.
            actionDialog2.setCancelable(false);
            actionDialog2.setCanceledOnTouchOutside(false);
            ((AppCompatTextView) actionDialog2.findViewById(R.id.tvProgressText)).setText(string);
            this.progressDialog = actionDialog2;
        } else {
            ((AppCompatTextView) actionDialog.findViewById(R.id.tvProgressText)).setText(string);
        }
        // Any exception from show() is caught and ignored, so the subscriptions request below is
        // still sent.
        try {
            AppCompatDialog actionDialog3 = this.progressDialog;
            if (actionDialog3 != null && !actionDialog3.isShowing()) {
                AppCompatDialog actionDialog4 = this.progressDialog;
                Intrinsics.checkNotNull(actionDialog4);
                actionDialog4.show();
            }
        } catch (Exception e) {
        }
        // Subscriptions for the stored city id and the current user id, answered asynchronously on
        // SubscriptionsCallback.
        ApiClient.Companion.createApi().getSubscriptions(AppPrefs.getPrefs().preferences.getLong("user_city_id", 0L), AppPrefs.getPrefs().getUserId()).enqueue(new SubscriptionsCallback(this));
    }

    /** Opens the payment screen built by the next button (SubscriptionClickHandler). */
    public final void launchPayment(Intent intent) {
        // Starts the activity from this fragment, so the host activity stays underneath.
        startActivity(intent);
    }

    /**
     * Restyles the pay-for-use card from subscriptionPending. When pending it sets selectedOption
     * to 1, shows the card in accent with white text and the selected icon, and installs a new
     * list adapter; otherwise it sets selectedOption to 0, shows a white card with an accent
     * title, black text and the plain icon, and leaves the adapter as it is.
     */
    public final void updatePaymentOption() {
        // Needs rootView and mContext; calling this before onViewCreated throws.
        if (this.subscriptionPending) {
            this.selectedOption = 1;
            View view = this.rootView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rlPayForUse);
            FragmentActivity fragmentActivity2 = this.mContext;
            if (fragmentActivity2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            relativeLayout.setBackgroundColor(ContextCompat.getColor(fragmentActivity2, R.color.colorAccent));
            View view2 = this.rootView;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            AppCompatTextView appCompatTextView = (AppCompatTextView) view2.findViewById(R.id.tvPayForUseTitle);
            FragmentActivity fragmentActivity3 = this.mContext;
            if (fragmentActivity3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            appCompatTextView.setTextColor(ContextCompat.getColor(fragmentActivity3, R.color.white));
            View view3 = this.rootView;
            if (view3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            AppCompatTextView appCompatTextView2 = (AppCompatTextView) view3.findViewById(R.id.tvPayPerUse);
            FragmentActivity fragmentActivity4 = this.mContext;
            if (fragmentActivity4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            appCompatTextView2.setTextColor(ContextCompat.getColor(fragmentActivity4, R.color.white));
            View view4 = this.rootView;
            if (view4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            AppCompatTextView appCompatTextView3 = (AppCompatTextView) view4.findViewById(R.id.tvNoFree);
            FragmentActivity fragmentActivity5 = this.mContext;
            if (fragmentActivity5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            appCompatTextView3.setTextColor(ContextCompat.getColor(fragmentActivity5, R.color.white));
            View view5 = this.rootView;
            if (view5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            AppCompatTextView appCompatTextView4 = (AppCompatTextView) view5.findViewById(R.id.tvCycleTitle);
            FragmentActivity fragmentActivity6 = this.mContext;
            if (fragmentActivity6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            appCompatTextView4.setTextColor(ContextCompat.getColor(fragmentActivity6, R.color.white));
            View view6 = this.rootView;
            if (view6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            AppCompatTextView appCompatTextView5 = (AppCompatTextView) view6.findViewById(R.id.tvCycleCost);
            FragmentActivity fragmentActivity7 = this.mContext;
            if (fragmentActivity7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            appCompatTextView5.setTextColor(ContextCompat.getColor(fragmentActivity7, R.color.white));
            View view7 = this.rootView;
            if (view7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            AppCompatTextView appCompatTextView6 = (AppCompatTextView) view7.findViewById(R.id.tvECycleTitle);
            FragmentActivity fragmentActivity8 = this.mContext;
            if (fragmentActivity8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            appCompatTextView6.setTextColor(ContextCompat.getColor(fragmentActivity8, R.color.white));
            View view8 = this.rootView;
            if (view8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            AppCompatTextView appCompatTextView7 = (AppCompatTextView) view8.findViewById(R.id.tvECycleCost);
            FragmentActivity fragmentActivity9 = this.mContext;
            if (fragmentActivity9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            appCompatTextView7.setTextColor(ContextCompat.getColor(fragmentActivity9, R.color.white));
            View view9 = this.rootView;
            if (view9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            // The divider is turned white to match the text on the accent background.
            View findViewById = view9.findViewById(R.id.line);
            FragmentActivity fragmentActivity10 = this.mContext;
            if (fragmentActivity10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            findViewById.setBackgroundColor(ContextCompat.getColor(fragmentActivity10, R.color.white));
            View view10 = this.rootView;
            if (view10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            AppCompatImageView appCompatImageView = (AppCompatImageView) view10.findViewById(R.id.ivPayAsYouGo);
            FragmentActivity fragmentActivity11 = this.mContext;
            if (fragmentActivity11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            // The selected icon marks pay-for-use as the chosen option.
            appCompatImageView.setImageDrawable(ContextCompat.getDrawable(fragmentActivity11, R.drawable.ic_pay_as_you_go_select));
            List<SubscriptionPlan> list = this.subscriptions;
            ValueCallback<SubscriptionPlan> subscriptionSelectListener = this.subscriptionListener;
            FragmentActivity fragmentActivity12 = this.mContext;
            if (fragmentActivity12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            // A new adapter over the same list and listener replaces the one built in
            // onViewCreated.
            this.adapter = new SubscriptionAdapter(list, subscriptionSelectListener, fragmentActivity12);
            // Cached lookup in the fragment's current view; stays null once the view is gone
            LinkedHashMap cache = this.viewCache;
            View cachedView = (View) cache.get(R.id.rvSubscriptions);
            if (cachedView == null) {
                // Looks up through getView() rather than rootView, so once the view is destroyed
                // nothing is found and nothing is cached.
                View fragmentView = getView();
                if (fragmentView != null) {
                    cachedView = fragmentView.findViewById(R.id.rvSubscriptions);
                    if (cachedView != null) {
                        cache.put(R.id.rvSubscriptions, cachedView);
                    }
                }
            }
            // When the list view cannot be found, the adapter field is still replaced but no list
            // shows it.
            RecyclerView recyclerView = (RecyclerView) cachedView;
            if (recyclerView != null) {
                SubscriptionAdapter subscriptionAdapter = this.adapter;
                if (subscriptionAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                recyclerView.setAdapter(subscriptionAdapter);
            }
            // Returns early so the unselected styling below is not applied over the pending
            // styling.
            return;
        }
        // Not-pending branch: the same views get the unselected colours and icon.
        this.selectedOption = 0;
        View view12 = this.rootView;
        if (view12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        RelativeLayout relativeLayout2 = (RelativeLayout) view12.findViewById(R.id.rlPayForUse);
        FragmentActivity fragmentActivity14 = this.mContext;
        if (fragmentActivity14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        relativeLayout2.setBackgroundColor(ContextCompat.getColor(fragmentActivity14, R.color.white));
        View view13 = this.rootView;
        if (view13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        AppCompatTextView appCompatTextView8 = (AppCompatTextView) view13.findViewById(R.id.tvPayForUseTitle);
        FragmentActivity fragmentActivity15 = this.mContext;
        if (fragmentActivity15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        // Only the title keeps the accent colour here; the other texts turn black.
        appCompatTextView8.setTextColor(ContextCompat.getColor(fragmentActivity15, R.color.colorAccent));
        View view14 = this.rootView;
        if (view14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        AppCompatTextView appCompatTextView9 = (AppCompatTextView) view14.findViewById(R.id.tvPayPerUse);
        FragmentActivity fragmentActivity16 = this.mContext;
        if (fragmentActivity16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        appCompatTextView9.setTextColor(ContextCompat.getColor(fragmentActivity16, R.color.black));
        View view15 = this.rootView;
        if (view15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        AppCompatTextView appCompatTextView10 = (AppCompatTextView) view15.findViewById(R.id.tvNoFree);
        FragmentActivity fragmentActivity17 = this.mContext;
        if (fragmentActivity17 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        appCompatTextView10.setTextColor(ContextCompat.getColor(fragmentActivity17, R.color.black));
        View view16 = this.rootView;
        if (view16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        AppCompatTextView appCompatTextView11 = (AppCompatTextView) view16.findViewById(R.id.tvCycleTitle);
        FragmentActivity fragmentActivity18 = this.mContext;
        if (fragmentActivity18 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        appCompatTextView11.setTextColor(ContextCompat.getColor(fragmentActivity18, R.color.black));
        View view17 = this.rootView;
        if (view17 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        AppCompatTextView appCompatTextView12 = (AppCompatTextView) view17.findViewById(R.id.tvCycleCost);
        FragmentActivity fragmentActivity19 = this.mContext;
        if (fragmentActivity19 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        appCompatTextView12.setTextColor(ContextCompat.getColor(fragmentActivity19, R.color.black));
        View view18 = this.rootView;
        if (view18 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        AppCompatTextView appCompatTextView13 = (AppCompatTextView) view18.findViewById(R.id.tvECycleTitle);
        FragmentActivity fragmentActivity20 = this.mContext;
        if (fragmentActivity20 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        appCompatTextView13.setTextColor(ContextCompat.getColor(fragmentActivity20, R.color.black));
        View view19 = this.rootView;
        if (view19 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        AppCompatTextView appCompatTextView14 = (AppCompatTextView) view19.findViewById(R.id.tvECycleCost);
        FragmentActivity fragmentActivity21 = this.mContext;
        if (fragmentActivity21 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        appCompatTextView14.setTextColor(ContextCompat.getColor(fragmentActivity21, R.color.black));
        View view20 = this.rootView;
        if (view20 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        View findViewById2 = view20.findViewById(R.id.line);
        FragmentActivity fragmentActivity22 = this.mContext;
        if (fragmentActivity22 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        findViewById2.setBackgroundColor(ContextCompat.getColor(fragmentActivity22, R.color.black));
        View view21 = this.rootView;
        if (view21 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        AppCompatImageView appCompatImageView2 = (AppCompatImageView) view21.findViewById(R.id.ivPayAsYouGo);
        FragmentActivity fragmentActivity23 = this.mContext;
        if (fragmentActivity23 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        // The plain icon marks pay-for-use as not chosen.
        appCompatImageView2.setImageDrawable(ContextCompat.getDrawable(fragmentActivity23, R.drawable.ic_pay_as_you_go));
    }

    /**
     * Closes the progress dialog unless the host activity is finishing, and needs mContext to be
     * set.
     */
    public final void dismissProgressDialog() {
        FragmentActivity fragmentActivity = this.mContext;
        if (fragmentActivity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        } else if (fragmentActivity.isFinishing()) {
        } else {
            AppCompatDialog actionDialog = this.progressDialog;
            // A null dialog means it was already dismissed or never built, so repeated calls do
            // nothing.
            if (actionDialog != null) {
                Intrinsics.checkNotNull(actionDialog);
                actionDialog.dismiss();
                // Clearing the field lets the next onViewCreated build a fresh dialog instead of
                // reusing a dismissed one.
                this.progressDialog = null;
            }
        }
    }
}

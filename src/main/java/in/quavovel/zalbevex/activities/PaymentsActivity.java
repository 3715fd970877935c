/*
 * Runs the payment screen for either a wallet recharge (type 1) or a subscription purchase (any
 * other type), with the mode taken from the launching intent. onCreate reads the intent extras and
 * the user JSON cached in preferences, fills the summary rows and requests the recharge
 * denominations. Picking a denomination fires amountListener, which recomputes netPayable.
 * Checkout results arrive through the PaymentResultListener methods, and a success is then
 * reported to the server by updatePayment or updateSubscription. Their callbacks either refresh
 * the cached user JSON and return to DashBoardActivity, or show a retry dialog. showProgress and
 * dismissProgress share the single progressDialog field, so each request replaces the text of one
 * reusable dialog.
 */
package in.quavovel.zalbevex.activities;

import kotlin.jvm.functions.Function1;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.parking.PreferenceStore;
import app.parking.ValueCallback;
import app.parking.WindowInsetsHelper;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.text.StringsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;

import zalbevex.ApiClient;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.DateFormats;
import base.DenominationsCallback;
import app.ui.listeners.DialClickListener;
import app.ui.listeners.DialPaymentClickListener;
import base.PaymentButtonListener;
import app.ui.listeners.PaymentIdClickListener;
import app.ui.listeners.ConfirmClickListener;
import base.RootClickListener;

import okhttp3.ResponseBody;

import app.response.APIError;
import app.response.ErrorDto;

import kotlin.io.TextStreamsKt;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import prefs.AppPrefs;

import app.parking.Analytics;

import androidx.core.content.ContextCompat;

import app.subscription.SubscriptionPlan;

import app.account.Subscription;
import app.account.UserResponse;
import app.account.Wallet;

import cities.City;
import denominations.Denomination;
import app.transactions.TransactionData;
import app.transactions.TransactionResponse;

public final class PaymentsActivity extends BaseActivity implements PaymentResultListener {

    /**
     * Set from the "is_registered" extra; while false and registrationFee is nonzero, the fee is
     * added to netPayable and sent with a subscription purchase.
     */
    public boolean isRegistered;
    public int registrationFee;
    /**
     * Whole-rupee total shown in tvNetPayable, recomputed in onCreate and on every denomination
     * pick.
     */
    public int netPayable;
    /**
     * Plan id from the intent; a nonzero value also makes the back navigation pass the plan on to
     * the dashboard.
     */
    public long subscriptionId;
    public SubscriptionPlan subscription;
    public UserResponse user;
    /**
     * Null whenever no progress dialog exists; showProgress creates it lazily and dismissProgress
     * clears it so the next call builds a fresh one.
     */
    public AppCompatDialog progressDialog;
    /**
     * Maps view ids (boxed Integer) to views already found, filled by findCachedView.
     */
    public LinkedHashMap viewCache = new LinkedHashMap<>();

    /**
     * Chosen denomination as a whole-number string, "0" until the user picks one;
     * updateSubscription parses it with Integer.parseInt.
     */
    public String rechargeAmount = "0";

    /**
     * Echoed back to DashBoardActivity under the "type" extra when leaving this screen.
     */
    public int fragmentId = 1;

    /**
     * 1 selects the wallet recharge path everywhere in this class; any other value selects the
     * subscription path, which reads subscription.
     */
    public int type = 1;
    /**
     * Fallback text for tvBalance when no cached user account exists; a missing extra is replaced
     * by "0.00".
     */
    public String balance = "0.00";

    /**
     * Receives the selected Denomination, shows it as the recharge amount and refreshes the net
     * payable.
     */
    public ValueCallback amountListener = new ValueCallback() {
        @Override
        public final void onValue(Object o) {
            Denomination value = (Denomination) o;
            // The denomination value is truncated to an int before being turned into text, so
            // 100.0 becomes "100".
            rechargeAmount = String.valueOf((int) value.value);
            ((AppCompatTextView) findCachedView(R.id.tvRechargeAmount)).setText(String.format("%s %s", getString(R.string.rupee_symbol), rechargeAmount));
            // Recharge mode pays only the chosen amount, so picking 100 gives netPayable 100.
            if (type == 1) {
                netPayable = Integer.parseInt((rechargeAmount));
            } else {
                // Subscription mode adds the plan price and, for an unregistered user, the
                // registration fee: plan 499, recharge 100 and fee 50 give 649; once registered
                // the same picks give 599.
                if (registrationFee != 0 && !isRegistered) {
                    netPayable = (int) subscription.amount + Integer.parseInt(rechargeAmount) + registrationFee;
                } else {
                    netPayable = (int) subscription.amount + Integer.parseInt(rechargeAmount);
                }

            }
            ((AppCompatTextView) findCachedView(R.id.tvNetPayable)).setText(String.format("%s %s", getString(R.string.rupee_symbol), netPayable));
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);
        setSupportActionBar((androidx.appcompat.widget.Toolbar) findCachedView(R.id.toolbar));
        setTitle(R.string.title_activity_payments);
        // The store must be assigned before any AppPrefs.getStore() call below, since every
        // preference read in this class goes through it.
        AppPrefs.store = PreferenceStore.Companion.create(this);
        // Loads the user cached as JSON under "user"; the account balance shown below comes from
        // here when it is present.
        user = Ilc.mGson.fromJson(AppPrefs.getStore().preferences.getString("user", ""), UserResponse.class);

        // Preloads the Checkout SDK resources so the payment form opens faster when the pay button
        // is pressed.
        Checkout.preload(getApplicationContext());

        // Denomination choices are laid out three per row.
        GridLayoutManager rvDenominationLayoutManager = new GridLayoutManager(this, 3);
        ((RecyclerView) findCachedView(R.id.rvDenominationPayments)).setLayoutManager(rvDenominationLayoutManager);
        // All payment parameters come from extras, each with a default: type 1, fragment 1,
        // subscription id 0, not registered and a registration fee of 0.
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 1);
            fragmentId = getIntent().getIntExtra("fragment_id", 1);
            getIntent().getBooleanExtra("dash_board", false);
            subscriptionId = getIntent().getLongExtra("subscription_id", 0);
            isRegistered = getIntent().getBooleanExtra("is_registered", false);
            registrationFee = getIntent().getIntExtra("registration_fee", 0);
            String sPlan = getIntent().getStringExtra("subscription");
            // The plan arrives as JSON text and is only parsed when present, so subscription stays
            // null in plain recharge launches.
            if (sPlan != null && !sPlan.isEmpty()) {
                subscription = Ilc.mGson.fromJson(sPlan, SubscriptionPlan.class);
            }

            balance = getIntent().getStringExtra("balance");
            if (balance == null)
                balance = "0.00";

            // A balance below 50 is drawn in red: 40 shows red, while 50 or more shows black.
            if (user != null && user.account != null) {
                int color = user.account.balance < 50 ? R.color.red : R.color.ms_black;
                ((AppCompatTextView) findCachedView(R.id.tvBalance)).setTextColor(ContextCompat.getColor(this, color));
                ((AppCompatTextView) findCachedView(R.id.tvBalance)).setText(String.format("%s %s", getString(R.string.rupee_symbol), user.account.balance));
            } else {
                ((AppCompatTextView) findCachedView(R.id.tvBalance)).setText(balance);
            }

        }
        ((AppCompatTextView) findCachedView(R.id.tvRechargeAmount)).setText(String.format("%s 0", getString(R.string.rupee_symbol)));
        ((AppCompatTextView) findCachedView(R.id.tvMinimumBalance)).setText(String.format(getString(R.string.minimum_wallet_balance), getString(R.string.rupee_symbol), AppPrefs.getStore().preferences.getLong("minimum_balance", 0)));
        // Recharge mode hides the registration and plan rows and starts the total at zero until a
        // denomination is picked.
        if (type == 1) {
            ((TableRow) findCachedView(R.id.trRegister)).setVisibility(View.GONE);
            ((TableRow) findCachedView(R.id.trSubscriptionPlan)).setVisibility(View.GONE);
            ((AppCompatTextView) findCachedView(R.id.tvNetPayable)).setText(String.format("%s 0", getString(R.string.rupee_symbol)));
        } else {
            ((TableRow) findCachedView(R.id.trSubscriptionPlan)).setVisibility(View.VISIBLE);
            // The registration row is shown only when a fee exists and the user has not registered
            // yet, matching the condition used in amountListener.
            if (registrationFee != 0 && !isRegistered) {
                ((TableRow) findCachedView(R.id.trRegister)).setVisibility(View.VISIBLE);
                ((AppCompatTextView) findCachedView(R.id.tvRegisterAmt)).setText(String.format("%s %s", getString(R.string.rupee_symbol), registrationFee));
            } else {
                ((TableRow) findCachedView(R.id.trRegister)).setVisibility(View.GONE);

            }
            ((AppCompatTextView) findCachedView(R.id.tvSubscriptionTitle)).setText(subscription.title);
            // Before any denomination is picked the total is the plan price plus any unpaid fee,
            // e.g. 499 + 50 = 549, or 499 for a registered user.
            netPayable = (int) (subscription.amount) + (isRegistered ? 0 : registrationFee);
            ((AppCompatTextView) findCachedView(R.id.tvSubscriptionPrise)).setText(String.format("%s %s", getString(R.string.rupee_symbol), (int) subscription.amount));
            ((AppCompatTextView) findCachedView(R.id.tvNetPayable)).setText(String.format("%s %s", getString(R.string.rupee_symbol), netPayable));
        }
        ((androidx.appcompat.widget.AppCompatButton) findCachedView(R.id.btnPayment)).setOnClickListener(new PaymentButtonListener(this, 1));

        // The progress dialog is shown before the denominations request is enqueued; the request
        // sends the stored email, auth token, city id and user id, and DenominationsCallback
        // receives the reply.
        String message = getString(R.string.updating_denomination);
        (this).showProgress(message);

        ApiClient.Companion.createApi().getDenominations(Objects.requireNonNull(AppPrefs.getStore().preferences.getString("email", "")), Objects.requireNonNull(AppPrefs.getStore().preferences.getString("user_auth_token", "")), AppPrefs.getStore().preferences.getLong("user_city_id", 0), AppPrefs.getStore().getUserId()).enqueue(new DenominationsCallback(this));

        // Stores whether the system bars are currently shown.
        final class BarsVisibilityListener extends Lambda implements Function1 {
            /**
             * Stores the visibility flag reported by WindowInsetsHelper into barsShown, and
             * returns Unit as the Function1 contract requires.
             */
            @Override
            public final Object invoke(Object value) {
                (PaymentsActivity.this).barsShown = (Boolean) value;
                return Unit.INSTANCE;
            }

            /**
             * Passes 1 to Lambda because the function takes exactly one argument.
             */
            BarsVisibilityListener() {
                super(1);
            }
        }

        Window mWindow = getWindow();
        // Watches the window insets so that barsShown follows the system bars for as long as this
        // activity's window is observed.
        WindowInsetsHelper.observe(mWindow, new BarsVisibilityListener());

        ((CoordinatorLayout) findCachedView(R.id.rootView)).setOnClickListener(new RootClickListener(this, 1));

    }


    /**
     * Short toast on this activity, used for all payment and error messages here.
     */
    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Back always leads to the dashboard instead of the previous screen: selected_option is 1 for
     * recharge and 2 otherwise, and the plan is passed along only when a subscription id was
     * given.
     */
    @Override
    public final void onBackPressed() {
        Intent intent = new Intent(PaymentsActivity.this, DashBoardActivity.class);
        intent.putExtra("selected_option", type == 1 ? 1 : 2);
        if (subscriptionId != 0) {
            intent.putExtra("subscription", (Parcelable) subscription);
        }
        intent.putExtra("type", fragmentId);
        startActivity(intent);
        finish();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow builds the same dashboard intent as onBackPressed; other items
        // fall through to the superclass.
        if (id == android.R.id.home) {
            Intent intent = new Intent(PaymentsActivity.this, DashBoardActivity.class);
            intent.putExtra("selected_option", type == 1 ? 1 : 2);
            if (subscriptionId != 0) {
                intent.putExtra("subscription", (Parcelable) subscription);
            }
            intent.putExtra("type", fragmentId);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Looks a view up once and keeps it in the cache by its id.
    public final View findCachedView(int versionId) {
        LinkedHashMap mCache = viewCache;
        View view = (View) mCache.get(Integer.valueOf(versionId));
        if (view == null) {
            view = this.findViewById(versionId);
            if (view != null) {
                mCache.put(Integer.valueOf(versionId), view);
            }
        }
        return view;
    }

    /**
     * Turns an error body into a toast by first parsing it as APIError; if parsing fails or the
     * message is null, the requireNonNull throw sends control to the ErrorDto attempt, and if that
     * fails too an empty toast is shown.
     */
    public static final void handleApiError(PaymentsActivity activity, ResponseBody error) {
        try {

            APIError apiError = Ilc.mGson.fromJson(TextStreamsKt.readText(error.charStream()), APIError.class);
            Log.d("CooRides", "Coo Messages " + "Home Error  " + Ilc.mGson.toJson(apiError));
            String message = apiError.message;
            // Throws when the message is null, so a body without a message goes to the catch path.
            Objects.requireNonNull(message);
            activity.showToast(message);
        } catch (Exception exception) {
            exception.printStackTrace();

            try {
                ErrorDto errorDto = Ilc.mGson.fromJson(TextStreamsKt.readText(error.charStream()), ErrorDto.class);
                Log.d("CooRides", "Coo Messages " + "Home end response Error " + Ilc.mGson.toJson(errorDto));
                String message = errorDto.message;
                Objects.requireNonNull(message);
                activity.showToast(message);
            } catch (Exception nested) {
                nested.printStackTrace();
                activity.showToast("");
            }
        }

    }

    /**
     * Does nothing while the activity is finishing; otherwise it dismisses and clears the shared
     * dialog, which lets showProgress rebuild it later.
     */
    public static final void dismissProgress(PaymentsActivity activity) {
        if (!activity.isFinishing()) {
            AppCompatDialog dialog = activity.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
                activity.progressDialog = null;
            }
        }

    }

    @Override

    public void onPaymentSuccess(String s) {
        try {
            String message = String.format("%s: %s", getString(R.string.payment_successful), Objects.requireNonNull(s));
            showToast((message));
            // Recharge reports the id as a "recharge" payment; every other type creates the
            // subscription purchase.
            if (type == 1)
                updatePayment(s, "recharge");
            else
                updateSubscription(s);

        } catch (Exception e) {
        }


    }

    @Override
    public void onPaymentError(int i, String s) {
        try {
            Objects.requireNonNull(s);
            showToast(("Payment failed: " + i + " " + s));
        } catch (Exception e) {
        }

    }

    /**
     * Reports a completed recharge payment to the server along with the stored email, token and
     * user id, then handles the Wallet reply.
     */
    public final void updatePayment(String paymentId, String rechargePaymentFor) {

        String message = getString(R.string.updating_payment_details);
        (this).showProgress(message);
        Log.d("CooRides", "Coo Messages " + "payment email " + AppPrefs.getStore().preferences.getString("email", "") + " payment id " + paymentId + " payfor " + rechargePaymentFor);
        Log.d("CooRides", "Coo Messages " + "Payment user id " + AppPrefs.getStore().getUserId());
        ApiClient.Companion.createApi().rechargePayment(Objects.requireNonNull(AppPrefs.getStore().preferences.getString("email", "")), Objects.requireNonNull(AppPrefs.getStore().preferences.getString("user_auth_token", "")), AppPrefs.getStore().getUserId(), paymentId, rechargePaymentFor).enqueue(new Callback<Wallet>() {
            @Override
            public void onResponse(Call<Wallet> call, final Response<Wallet> response) {
                // The dialog is dismissed first so the toasts and dialogs below are not hidden
                // behind it.
                dismissProgress(PaymentsActivity.this);
                Log.d("CooRides", "Coo Messages " + "payments response " + Ilc.mGson.toJson(response.body()));
                if (response.isSuccessful()) {
                    final Wallet wallet = response.body();
                    if (wallet != null) {
                        // Only a wallet whose status equals "active", ignoring case, replaces the
                        // account inside the cached user JSON, so later screens read the new
                        // balance.
                        if (StringsKt.equals(wallet.status, "active", true)) {
                            UserResponse user = Ilc.mGson.fromJson(AppPrefs.getStore().preferences.getString("user", ""), UserResponse.class);
                            // Without a stored user there is no cached account to replace.
                            if (user != null) user.account = wallet;
                            if (user != null) AppPrefs.getStore().putString("user", Ilc.mGson.toJson(user));
                            PaymentsActivity activity = PaymentsActivity.this;
                            String doneText = activity.getString(R.string.recharge_done_successfully);
                            // The "#1d" placeholder in the success text is replaced with the new
                            // wallet balance.
                            activity.showToast(StringsKt.replace(doneText, "#1d", String.valueOf(wallet.balance), false));
                        }
                    }

                    // Any successful HTTP reply leads to the dashboard, even when the wallet is
                    // null or not active.
                    Intent intent = new Intent(PaymentsActivity.this, DashBoardActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // The stored city is parsed so that the call-support button can use it.
                    City city = Ilc.mGson.fromJson(AppPrefs.getStore().preferences.getString("city", ""), City.class);
                    ResponseBody errorBody = response.errorBody();
                    Objects.requireNonNull(errorBody);
                    Log.d("CooRides", "Coo Messages " + "payments error response " + response.message());
                    PaymentsActivity activity = PaymentsActivity.this;
                    errorBody = response.errorBody();
                    Objects.requireNonNull(errorBody);
                    // handleApiError toasts the server's message first; the non-cancelable dialog
                    // then offers a retry of the same payment id and purpose, or a call to
                    // support.
                    handleApiError(activity, errorBody);
                    Context context = PaymentsActivity.this;
                    String alert = context.getString(R.string.alert);
                    String notCaptured = PaymentsActivity.this.getString(R.string.payment_not_captured);
                    String try_again = PaymentsActivity.this.getString(R.string.try_again);

                    // The last argument is 0 here and 1 in onFailure, which tells
                    // ConfirmClickListener which of the two dialogs it came from.
                    ConfirmClickListener retryListener = new ConfirmClickListener(PaymentsActivity.this, paymentId, rechargePaymentFor, 0);
                    String callSupport = PaymentsActivity.this.getString(R.string.call_support);
                    DialClickListener dialListener = new DialClickListener(city, PaymentsActivity.this, 0);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alert_dialog_style);
                    builder.setTitle(alert);
                    builder.setPositiveButton(try_again, retryListener);
                    builder.setNeutralButton(callSupport, dialListener);
                    builder.setMessage(notCaptured);
                    builder.setCancelable(false);
                    builder.create();
                    builder.show();
                }

            }

            @Override
            public void onFailure(Call<Wallet> call, Throwable t) {
                dismissProgress(PaymentsActivity.this);
                // An IOException picks the check-your-internet text; any other failure picks the
                // unknown-issue text.
                int text = t instanceof IOException ? R.string.please_check_internet_try_again : R.string.unknow_issue_try_again;

                Context context1 = PaymentsActivity.this;

                // Joins the two texts as "first, second" for the dialog message.
                String message = String.format("%s, %s", Arrays.copyOf(new Object[]{context1.getString(text), context1.getString(R.string.please_try_again)}, 2));
                String tryAgain = PaymentsActivity.this.getString(R.string.try_again);

                // The retry keeps the same payment id and purpose, so the server is asked again
                // about the same payment.
                ConfirmClickListener retryListener = new ConfirmClickListener(PaymentsActivity.this, paymentId, rechargePaymentFor, 1);

                AlertDialog.Builder builder = new AlertDialog.Builder(context1, R.style.alert_dialog_style);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(builder.getContext().getText(R.string.recharge_alert));
                builder.setMessage(message);
                builder.setPositiveButton(tryAgain, retryListener);
                builder.setCancelable(false);
                builder.create();
                builder.show();

            }
        });

    }

    /**
     * Sends the purchase to the server as a parameter map, logging the map after each step, and
     * handles the TransactionResponse reply.
     */
    public final void updateSubscription(String paymentId) {

        AppPrefs.log("updating subscription ");
        HashMap map = new HashMap();
        map.put("user_id", AppPrefs.getStore().getUserId());
        AppPrefs.log("payment params " + Ilc.mGson.toJson(map));
        map.put("payment_id", paymentId);
        AppPrefs.log("payment params " + Ilc.mGson.toJson(map));
        map.put("subscription_plan_id", subscriptionId);
        AppPrefs.log("payment params " + Ilc.mGson.toJson(map));
        map.put("subscription_amount", subscription.amount);
        AppPrefs.log("payment params " + Ilc.mGson.toJson(map));

        // Recharge keys are added only for a nonzero amount: with rechargeAmount "0" the map holds
        // just the user, payment, plan id and plan amount.
        if (rechargeAmount.length() > 0 && Integer.parseInt(rechargeAmount) != 0) {
            map.put("recharge_payment_for", "recharge");
            map.put("recharge_amount", rechargeAmount);
        }
        // Same condition as the displayed total, so the server is sent the registration amount
        // only when it was charged.
        if (registrationFee != 0 && !isRegistered) {
            map.put("registration_amount", registrationFee);
        }
        AppPrefs.log("payment params " + Ilc.mGson.toJson(map));
        String message = getString(R.string.updating_subscription_details);
        (this).showProgress(message);
        ApiClient.Companion.createApi().createPayment(Objects.requireNonNull(AppPrefs.getStore().preferences.getString("email", "")), Objects.requireNonNull(AppPrefs.getStore().preferences.getString("user_auth_token", "")), map).enqueue(new Callback<TransactionResponse>() {

            @Override
            public void onResponse(Call<TransactionResponse> call, final Response<TransactionResponse> response) {
                dismissProgress(PaymentsActivity.this);

                Log.d("CooRides", "Coo Messages " + "payments response " + Ilc.mGson.toJson(response.body()));
                if (response.isSuccessful()) {
                    final TransactionResponse transaction = response.body();
                    // A "success" status, ignoring case, requires data and data.subscription to be
                    // present; the new subscription id is shown in the toast and the subscription
                    // is stored in the cached user.
                    if (transaction != null && StringsKt.equals(transaction.status, "success", true)) {
                        PaymentsActivity activity = PaymentsActivity.this;
                        String doneText = activity.getString(R.string.subscription_done_successfully);

                        TransactionData data = transaction.data;
                        Objects.requireNonNull(data);
                        Subscription newSubscription = data.subscription;
                        Objects.requireNonNull(newSubscription);
                        String subscriptionCode = String.valueOf(newSubscription.subscriptionId);
                        Object[] args = new Object[]{doneText, subscriptionCode};
                        String text = String.format("%s %s", Arrays.copyOf(args, 2));
                        activity.showToast((text));
                        UserResponse user = Ilc.mGson.fromJson(AppPrefs.getStore().preferences.getString("user", ""), UserResponse.class);
                        TransactionData userData = transaction.data;
                        Objects.requireNonNull(userData);
                        Subscription userSubscription = userData.subscription;
                        Objects.requireNonNull(userSubscription);
                        // Without a stored user there is no cached subscription to replace.
                        if (user != null) user.subscription = userSubscription;
                        if (user != null) AppPrefs.getStore().putString("user", Ilc.mGson.toJson(user));
                    } else {
                        PaymentsActivity activity = PaymentsActivity.this;
                        Objects.requireNonNull(transaction);
                        String message = transaction.message;
                        Objects.requireNonNull(message);
                        activity.showToast((message));
                    }
                    // The analytics event is logged for every successful HTTP reply, including the
                    // non-success status branch, before returning to the dashboard.
                    String version = getString(R.string.app_version);
                    DateFormat timeStamp = DateFormats.timeStamp;
                    // Both timestamps use the shared DateFormats.timeStamp format on the current
                    // time.
                    String firstStamp = timeStamp.format(new Date());
                    String secondStamp = timeStamp.format(new Date());
                    Analytics.logEvent("Subscription done successfully", "subscription", "repeat", "", "", version, 0L, "app", 0.0, 0.0, firstStamp, secondStamp, 0);

                    Intent intent = new Intent(PaymentsActivity.this, DashBoardActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    PaymentsActivity activity = PaymentsActivity.this;
                    ResponseBody errorBody = response.errorBody();
                    Objects.requireNonNull(errorBody);
                    // The error toast comes first, then a non-cancelable dialog offering a retry
                    // with the same payment id or a call to the support number for the stored
                    // city.
                    handleApiError(activity, errorBody);
                    City city = Ilc.mGson.fromJson(AppPrefs.getStore().preferences.getString("city", ""), City.class);
                    Context context = PaymentsActivity.this;

                    String alert = context.getString(R.string.alert);


                    String notCaptured = PaymentsActivity.this.getString(R.string.payment_not_captured);

                    String try_again = PaymentsActivity.this.getString(R.string.try_again);

                    // 0 marks the error-response dialog; onFailure passes 1.
                    PaymentIdClickListener retryListener = new PaymentIdClickListener(PaymentsActivity.this, paymentId, 0);
                    String callSupport = PaymentsActivity.this.getString(R.string.call_support);


                    DialPaymentClickListener dialListener = new DialPaymentClickListener(PaymentsActivity.this, city);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alert_dialog_style);
                    builder.setTitle(alert);
                    builder.setPositiveButton(try_again, retryListener);
                    builder.setNeutralButton(callSupport, dialListener);
                    builder.setMessage(notCaptured);
                    builder.setCancelable(false);
                    builder.create();
                    builder.show();
                }

            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                dismissProgress(PaymentsActivity.this);

                t.printStackTrace();
                String text = null;
                int resId;
                // Picks the message the same way as updatePayment: connection problems versus
                // anything else.
                if (t instanceof IOException) {
                    resId = R.string.please_check_internet_try_again;
                    Context context = PaymentsActivity.this;
                    text = context.getString(resId);
                } else {
                    resId = R.string.unknow_issue_try_again;
                    Context context = PaymentsActivity.this;
                    text = context.getString(resId);
                }

                // The reason is toasted and also repeated in the retry dialog message as "reason,
                // please try again".
                showToast((text));
                Context context1 = PaymentsActivity.this;

                String message = String.format("%s, %s", Arrays.copyOf(new Object[]{text, context1.getString(R.string.please_try_again)}, 2));
                String tryAgain = PaymentsActivity.this.getString(R.string.try_again);

                // The retry uses the same payment id, so the same purchase is reported again.
                PaymentIdClickListener retryListener = new PaymentIdClickListener(PaymentsActivity.this, paymentId, 1);
                AlertDialog.Builder builder = new AlertDialog.Builder(context1, R.style.alert_dialog_style);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(builder.getContext().getText(R.string.recharge_alert));
                builder.setMessage(message);
                builder.setPositiveButton(tryAgain, retryListener);
                builder.setCancelable(false);
                builder.create();
                builder.show();

            }
        });

    }

    /** Retry of a recharge report: the same as updatePayment. */
    public final void processPayment(String paymentId, String paymentFor) {
        updatePayment(paymentId, paymentFor);
    }

    /** Retry of a subscription purchase report: the same as updateSubscription. */
    public final void verifyPayment(String paymentId) {
        updateSubscription(paymentId);
    }

    /**
     * Builds the dialog only on first use, with a custom layout that cannot be cancelled by back
     * or an outside touch; later calls only swap the text, and each call shows the dialog.
     */
    public final void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new AppCompatDialog(this, R.style.CustomBottomSheetDialogTheme);
            AppCompatDialog dialog = progressDialog;
            dialog.supportRequestWindowFeature(1);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // The text view lives in the custom layout, so it can be looked up only after
            // setContentView.
            View progressText = dialog.findViewById(R.id.tvProgressText);
            ((AppCompatTextView) progressText).setText((message));
        } else {
            View progressText = progressDialog.findViewById(R.id.tvProgressText);
            ((AppCompatTextView) progressText).setText((message));
        }

        // The dialog is shown on every call, so one that is already visible just gets the new
        // text.
        Dialog dialog = progressDialog;
        Objects.requireNonNull(dialog);
        dialog.show();
    }
}

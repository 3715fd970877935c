/*
 * Fetches the user's payment history from the API and shows it in a list, with balance text taken
 * from the first entry returned. onAttach stores the host activity and sets AppPrefs.store.
 * onCreateView inflates the layout, creates an empty allPayments list and binds a PaymentsAdapter
 * to it. onViewCreated fills static labels, wires the click, scroll and tab listeners and starts
 * loadPayments, whose callback appends results to allPayments, hands the list to the adapter and
 * switches between the list and an error text. These fields are shared between the lifecycle
 * methods and the asynchronous callbacks, so the order attach, create view, view created is
 * required; most reads of a field that is still null throw.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.Subscription;
import app.adapters.PaymentsAdapter;
import app.parking.ClickHelper;
import app.parking.PreferenceStore;
import prefs.AppPrefs;
import app.transactions.Transaction;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.DashBoardActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zalbevex.ApiClient;
import zalbevex.ApiService;

/**
 * Shows the user's payment history and wallet balance.
 */
public final class AccountFragment extends Fragment {
    /**
     * Holds no members; only this single static instance of it is created here.
     */
    public static final Companion Companion = new Companion();

    /**
     * Set in onCreateView. Every later lookup goes through it, so use before that throws.
     */
    public View rootView;
    /**
     * Built in onCreateView over allPayments. The success callback assigns allPayments to its
     * items again and then calls notifyDataSetChanged.
     */
    public PaymentsAdapter paymentsAdapter;
    /**
     * Set in onAttach from the attached context. loadPayments and its callbacks cast it to
     * DashBoardActivity, so the host must be one.
     */
    public FragmentActivity context;
    /** The same activity as {@link #context}, under the name the click handlers read. */
    public FragmentActivity mContext;

    /**
     * Reset to false on each response and failure path that reaches the UI work.
     */
    public boolean isLoading;
    public int pageIndex;
    public int pageSize;
    public int tabPosition;

    /**
     * Created empty in onCreateView and given to the adapter by reference. Each non-empty page
     * from the server is appended to it. Nothing in this class removes entries, so the rows of
     * earlier pages stay.
     */
    public ArrayList<Transaction> allPayments;

    public int totalItemCount;
    /**
     * Passed to PaymentsAdapter as its PaymentClickListener; a selected payment is ignored.
     */
    public final NoOpPaymentListener paymentClickListener = new NoOpPaymentListener();
    /**
     * Sent as the filter argument of getPaymentHistory.
     */
    public String paymentFilter = "all";
    /**
     * Sent with the request. When it is 1, a successful non-empty reply also rewrites the
     * tvBalance and tvCash texts from the first entry.
     */
    public int filterType = 1;
    /**
     * Emptied in onDestroyView.
     */
    public LinkedHashMap cache = new LinkedHashMap();

    /**
     * Type of the listener object handed to PaymentsAdapter.
     */
    public interface PaymentClickListener {
        void onPaymentSelected(Transaction transaction);
    }

    public static final class NoOpPaymentListener implements PaymentClickListener {
        @Override
        public void onPaymentSelected(Transaction transaction) {
            // No-op.
        }
    }

    public static final class Companion {
    }

    /**
     * Shows a progress dialog, reads the email, auth token and user id from AppPrefs, and enqueues
     * one getPaymentHistory call. Retrofit's enqueue returns at once, and the callback below later
     * changes fragment fields and views. If the fragment is not attached, context is null and the
     * check below throws before any request is made.
     */
    public void loadPayments() {
        FragmentActivity ctx = this.context;
        if (ctx == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        ((DashBoardActivity) ctx).showProgressDialog(getString(R.string.updating_payment_details_please_wait));
        // A new API service is obtained on each load.
        ApiService service = ApiClient.instance.createApi();
        // A missing key yields the empty string, which is then sent as is, so the null checks only
        // guard against a null stored value.
        String email = AppPrefs.getPrefs().preferences.getString("email", "");
        Intrinsics.checkNotNull(email);
        String authToken = AppPrefs.getPrefs().preferences.getString("user_auth_token", "");
        Intrinsics.checkNotNull(authToken);
        int userId = AppPrefs.getPrefs().getUserId();
        // The filter values are copied at call time, so a change to the fields after this point
        // does not alter this request.
        final String filter = this.paymentFilter;
        final int filterType = this.filterType;
        // The page size sent is always 10.
        final int pageSize = 10;
        service.getPaymentHistory(
                email,
                authToken,
                userId,
                filter,
                filterType,
                pageSize
        ).enqueue(new Callback<ArrayList<Transaction>>() {
            // Dismisses the dialog and clears isLoading first. A successful reply with a non-empty
            // body appends its rows, shows the list and updates the adapter. A null or empty body,
            // or an unsuccessful reply, shows the error text and a toast only when no rows were
            // loaded before.
            @Override
            public void onResponse(Call<ArrayList<Transaction>> call,
                          Response<ArrayList<Transaction>> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                // Throws if the fragment was never attached, because context is only set in onAttach.
                FragmentActivity activity = AccountFragment.this.context;
                if (activity != null) {
                    ((DashBoardActivity) activity).dismissProgressDialog();
                    AccountFragment.this.isLoading = false;
                    // An unsuccessful reply skips to the shared empty-list handling further down;
                    // its error details are not shown.
                    if (response.isSuccessful()) {
                        ArrayList<Transaction> body = response.body();
                        if (body != null && !body.isEmpty()) {
                            ArrayList<Transaction> payments = AccountFragment.this.allPayments;
                            if (payments == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("allPayments");
                                throw null;
                            }

                            // Appending rather than replacing makes successive pages add to what
                            // the list already shows.
                            payments.addAll(body);
                            View root = AccountFragment.this.rootView;
                            if (root == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                                throw null;
                            }

                            ((RecyclerView) root.findViewById(R.id.rvPayments)).setVisibility(View.VISIBLE);
                            root = AccountFragment.this.rootView;
                            if (root == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                                throw null;
                            }

                            ((AppCompatTextView) root.findViewById(R.id.tvError)).setVisibility(View.GONE);
                            AccountFragment fragment = AccountFragment.this;
                            // Both balance texts are filled only for filterType 1. With other
                            // filter types they keep their previous text.
                            if (fragment.filterType == 1) {
                                // Throws a NullPointerException if the first entry has no
                                // balanceAfter, before any text is changed.
                                Double balance = body.get(0).balanceAfter;
                                Intrinsics.checkNotNull(balance);
                                balance.doubleValue();
                                Objects.requireNonNull(fragment);
                                View balanceRoot = AccountFragment.this.rootView;
                                if (balanceRoot == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                                    throw null;
                                }

                                AppCompatTextView balanceView = (AppCompatTextView) balanceRoot.findViewById(R.id.tvBalance);
                                // The cast to long truncates toward zero. For example, a
                                // balanceAfter of 1234.99 gives the symbol, a space and 1234, and
                                // -5.7 gives the symbol, a space and -5.
                                String formatted = String.format(
                                        "%s %s",
                                        Arrays.copyOf(
                                                new Object[] {
                                                        AccountFragment.this.getString(R.string.rupee_symbol),
                                                        (long) body.get(0).balanceAfter.doubleValue()
                                                },
                                                2)
                                );
                                Intrinsics.checkNotNullExpressionValue(formatted, "format(format, *args)");
                                balanceView.setText(formatted);
                                balanceRoot = AccountFragment.this.rootView;
                                if (balanceRoot == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                                    throw null;
                                }

                                // tvCash receives exactly the same text as tvBalance.
                                balanceView = (AppCompatTextView) balanceRoot.findViewById(R.id.tvCash);
                                formatted = String.format(
                                        "%s %s",
                                        Arrays.copyOf(
                                                new Object[] {
                                                        AccountFragment.this.getString(R.string.rupee_symbol),
                                                        (long) body.get(0).balanceAfter.doubleValue()
                                                },
                                                2)
                                );
                                Intrinsics.checkNotNullExpressionValue(formatted, "format(format, *args)");
                                balanceView.setText(formatted);
                            }

                            // The adapter gets the same list object it already holds, so
                            // notifyDataSetChanged redraws every row, not just the new ones.
                            PaymentsAdapter adapter = AccountFragment.this.paymentsAdapter;
                            if (adapter != null) {
                                ArrayList<Transaction> items = AccountFragment.this.allPayments;
                                if (items != null) {
                                    Objects.requireNonNull(adapter);
                                    adapter.items = items;
                                    adapter.notifyDataSetChanged();
                                    return;
                                }

                                Intrinsics.throwUninitializedPropertyAccessException("allPayments");
                                throw null;
                            }

                            Intrinsics.throwUninitializedPropertyAccessException("paymentsAdapter");
                            throw null;
                        }

                        // Reached on a successful reply whose body is null or empty.
                        ArrayList<Transaction> payments = AccountFragment.this.allPayments;
                        if (payments == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("allPayments");
                            throw null;
                        }

                        // Earlier pages are already on screen, so they stay visible with no error
                        // text and no toast.
                        if (!payments.isEmpty()) {
                            return;
                        }

                        View root = AccountFragment.this.rootView;
                        if (root == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rootView");
                            throw null;
                        }

                        ((RecyclerView) root.findViewById(R.id.rvPayments)).setVisibility(View.GONE);
                        root = AccountFragment.this.rootView;
                        if (root == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rootView");
                            throw null;
                        }

                        ((AppCompatTextView) root.findViewById(R.id.tvError)).setVisibility(View.VISIBLE);
                        FragmentActivity toastContext = AccountFragment.this.context;
                        if (toastContext == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mContext");
                            throw null;
                        }

                        ((DashBoardActivity) toastContext).showToast(AccountFragment.this.getString(R.string.no_transaction_made_yet));
                        return;
                    }

                    // Same handling as an empty body: an unsuccessful reply only changes the
                    // screen when nothing has been loaded yet.
                    ArrayList<Transaction> payments = AccountFragment.this.allPayments;
                    if (payments == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("allPayments");
                        throw null;
                    }

                    if (!payments.isEmpty()) {
                        return;
                    }

                    View root = AccountFragment.this.rootView;
                    if (root == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootView");
                        throw null;
                    }

                    ((RecyclerView) root.findViewById(R.id.rvPayments)).setVisibility(View.GONE);
                    root = AccountFragment.this.rootView;
                    if (root == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootView");
                        throw null;
                    }

                    ((AppCompatTextView) root.findViewById(R.id.tvError)).setVisibility(View.VISIBLE);
                    FragmentActivity toastContext = AccountFragment.this.context;
                    if (toastContext == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                        throw null;
                    }

                    ((DashBoardActivity) toastContext).showToast(AccountFragment.this.getString(R.string.no_transaction_made_yet));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }
            }

            // Dismisses the dialog, chooses the toast by the type of the failure and clears
            // isLoading. The list and the error text are left as they were.
            @Override
            public void onFailure(Call<ArrayList<Transaction>> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                FragmentActivity activity = AccountFragment.this.context;
                if (activity != null) {
                    ((DashBoardActivity) activity).dismissProgressDialog();
                    String toastMessage;
                    // IOException covers network problems such as failed connections or reads; any
                    // other Throwable gets the generic retry message.
                    if (t instanceof IOException) {
                        activity = AccountFragment.this.context;
                        if (activity != null) {
                            toastMessage = AccountFragment.this.getString(R.string.please_check_internet_try_again);
                            Intrinsics.checkNotNullExpressionValue(toastMessage, "getString(R.string.pleas…check_internet_try_again)");
                            ((DashBoardActivity) activity).showToast(toastMessage);
                            AccountFragment.this.isLoading = false;
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                        throw null;
                    }
                    activity = AccountFragment.this.context;
                    if (activity != null) {
                        toastMessage = AccountFragment.this.getString(R.string.unknow_issue_try_again);
                        Intrinsics.checkNotNullExpressionValue(toastMessage, "getString(R.string.unknow_issue_try_again)");
                        ((DashBoardActivity) activity).showToast(toastMessage);
                        AccountFragment.this.isLoading = false;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }
            }
        });
    }

    /**
     * Inflates without attaching to the container, because the fragment manager adds the returned
     * view itself. It stores rootView, sets a vertical LinearLayoutManager and binds a new
     * adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflated = inflater.inflate(R.layout.fragment_account, container, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflater.inflate(R.layou…ccount, container, false)");
        this.rootView = inflated;
        RecyclerView paymentsList = (RecyclerView) inflated.findViewById(R.id.rvPayments);
        // Needs the context set in onAttach. Reaching onCreateView before attach throws.
        if (this.context != null) {
            paymentsList.setLayoutManager(new LinearLayoutManager(this.context));
            // A fresh list on each view creation means that a re-created view starts empty and is
            // filled again by the next loadPayments.
            this.allPayments = new ArrayList<>();
            FragmentActivity activity = this.context;
            if (activity != null) {
                this.paymentsAdapter = new PaymentsAdapter(this.allPayments, activity, this.paymentClickListener);
                View rootView = this.rootView;
                if (rootView != null) {
                    ((RecyclerView) rootView.findViewById(R.id.rvPayments))
                            .setAdapter(this.paymentsAdapter);
                    rootView = this.rootView;
                    if (rootView != null) {
                        return rootView;
                    }

                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }

                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }

            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }

        Intrinsics.throwUninitializedPropertyAccessException("mContext");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.cache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        ((AppCompatTextView) rootView.findViewById(R.id.tvTitle)).setText(getString(R.string.your_transactions));
        // The add-money button and the drawer icon each get a handler that holds this fragment.
        ClickHelper.setOnClick((AppCompatButton) rootView.findViewById(R.id.btnAddMoney), new PaymentsClickHandler(this));

        AppCompatImageView drawerIcon = (AppCompatImageView) rootView.findViewById(R.id.drawerIcon);

        ClickHelper.setOnClick(drawerIcon, new HomeClickHandler(this));

        ((AppCompatTextView) rootView.findViewById(R.id.tvRegistrationFee))
                .setText(String.format("%s00", Arrays.copyOf(new Object[]{getString(R.string.rupee_symbol)}, 1)));


        TextView complimentaryCash = (AppCompatTextView) rootView
                .findViewById(R.id.tvComplimentaryCash);

        // Both tvRegistrationFee and tvComplimentaryCash show the currency symbol followed by the
        // literal text 00.
        String complimentaryText = String.format("%s00", Arrays.copyOf(new Object[]{getString(R.string.rupee_symbol)}, 1));
        Intrinsics.checkNotNullExpressionValue(complimentaryText, "format(format, *args)");

        complimentaryCash.setText(complimentaryText);

        // An empty or absent "subscriptions" preference skips this block. Otherwise the stored
        // JSON is parsed, re-serialized into json and written to the debug log with a fixed label,
        // and nothing else here uses it.
        if (AppPrefs.getPrefs().preferences.getString("subscriptions", "") != null &&
                ((CharSequence) AppPrefs.getPrefs().preferences.getString("subscriptions", ""))
                        .length() > 0) {

            Ilc.Companion companion = Ilc.Companion;

            Subscription subscription = ((Subscription) Ilc.jsonParser
                    .fromJson(AppPrefs.getPrefs().preferences.getString("subscriptions", ""),
                            Subscription.class));

            Gson serializer = new Gson();
            String json = serializer.toJson(subscription);

            Log.d("CooRides",
                    "Coo Messages " + "Subscription " + json);
        }

        // Loads the first page before the scroll and tab listeners are added. Retrofit delivers
        // the callback later on the main thread, so both listeners are in place before it runs.
        this.loadPayments();
        ((RecyclerView) rootView.findViewById(R.id.rvPayments))
                .addOnScrollListener(new PaymentsScrollListener(this));

        ((TabLayout) rootView.findViewById(R.id.tabPaymentFilter))
                .addOnTabSelectedListener(new PaymentsTabListener(this));
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so it must stay
     * public and empty.
     */
    public AccountFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = (FragmentActivity) context;
        this.mContext = this.context;
        AppPrefs.store = PreferenceStore.Companion.create(this.context);
    }

}

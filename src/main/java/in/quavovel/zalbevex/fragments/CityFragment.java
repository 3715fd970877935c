/*
 * Shows the city-selection screen inside LoginActivity. onAttach keeps the host and points
 * AppPrefs at its PreferenceStore. onCreateView then inflates the list, hides the action bar,
 * shows a blocking progress dialog and requests the city list asynchronously, passing this
 * fragment to CityListCallback. Choosing a city saves its settings to preferences, then either
 * hands off to the separate Naya Raipur app or replaces the container with LoginFragment. Both
 * lifecycle methods cast hostActivity to LoginActivity, so the fragment only works in that host.
 */
package in.quavovel.zalbevex.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.text.StringsKt;

import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.LoginActivity;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import cities.City;

import zalbevex.ApiClient;

import prefs.AppPrefs;

import app.ui.CityListCallback;
import app.ui.LoginFragment;

import app.parking.ClickHelper;
import app.parking.PreferenceStore;

public final class CityFragment extends Fragment {
    /**
     * Set in onAttach; every use in onCreateView, onActivityCreated and the click listener depends
     * on that having run first.
     */
    public FragmentActivity hostActivity;
    public View rootView;
    /**
     * Created lazily in onCreateView and set back to null by dismissProgressDialog, so a later
     * view builds a fresh dialog.
     */
    public AppCompatDialog progressDialog;
    public LinkedHashMap cachedItems = new LinkedHashMap();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            args.getInt("column-count");
        }
        LoginActivity loginActivity =
                (LoginActivity) this.hostActivity;
        // onActivityCreated runs after onCreateView, so this resource title replaces the literal
        // "Cities" set there.
        String title = getString(R.string.cities);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.cities)");
        loginActivity.setTitle(title);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup viewGroup,
            Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflate the layout for this fragment
        View view = inflater
                .inflate(R.layout.fragment_city_list, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…y_list, container, false)");
        this.rootView = view;
        ActionBar actionBar =
                ((LoginActivity) this.hostActivity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        this.hostActivity.setTitle("Cities");
        String loaderMessage = getString(R.string.text_update_cities);
        Intrinsics.checkNotNullExpressionValue(loaderMessage,
                "getString(R.string.text_update_cities)");
        // A dialog that survives from an earlier view is reused; only its message is refreshed.
        if (this.progressDialog == null) {
            this.progressDialog = new AppCompatDialog(this.hostActivity,
                    R.style.CustomBottomSheetDialogTheme);
            // Feature 1 is Window.FEATURE_NO_TITLE, which removes the dialog's title bar.
            this.progressDialog.supportRequestWindowFeature(1);
            this.progressDialog.setContentView(R.layout.custom_progress_dialog);
            // With back and outside taps both blocked, the dialog stays up until
            // dismissProgressDialog is called.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            View progressText =
                    this.progressDialog.findViewById(R.id.tvProgressText);
            ((AppCompatTextView) progressText).setText(loaderMessage);
        } else {
            View progressText =
                    this.progressDialog.findViewById(R.id.tvProgressText);
            ((AppCompatTextView) progressText).setText(loaderMessage);
        }
        // Any exception thrown while showing the dialog is swallowed, so the city request below is
        // still sent.
        try {
            if (this.progressDialog != null && !this.progressDialog.isShowing()) {
                Dialog dialog = this.progressDialog;
                Intrinsics.checkNotNull(dialog);
                dialog.show();
            }
        } catch (Exception e) {
        }
        // The call is enqueued and runs off the main thread; its result is delivered to
        // CityListCallback, which holds this fragment.
        ApiClient.Companion.createApi().getCities().enqueue(new CityListCallback(this));

        CardView nayaRaipurCard = rootView.findViewById(R.id.cardNayaRaipur);
        Intrinsics.checkNotNullExpressionValue(nayaRaipurCard, "rootView.cardNayaRaipur");
        // A local Function1 that ClickHelper invokes with the clicked View. It opens the Naya
        // Raipur app through the host activity and returns Unit.
        final class NayaRaipurClickListener extends Lambda implements Function1 {

            public NayaRaipurClickListener() {
                super(1);
            }

            @Override
            public final Object invoke(Object it) {
                Intrinsics.checkNotNullParameter((View) it, "it");
                CityFragment.launchNayaRaipurApp(CityFragment.this, hostActivity);
                return Unit.INSTANCE;
            }
        }

        ClickHelper.setDebouncedClickListener(nayaRaipurCard, new NayaRaipurClickListener());

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.cachedItems.clear();
    }

    public CityFragment() {
        // The listener is built in the constructor, so it exists before any view. hostActivity is
        // read only when a city is clicked, after onAttach has set it.
        cityClickListener = new OnCityClickListener() {
            @Override
            public void onCityClicked(City item) {
                AppPrefs.getStore()
                        .putString("city",
                                Ilc.mGson.toJson(item));
                AppPrefs.getStore().putLong("user_city_id", item.id);
                // Both helplines write the same key, so a non-null helpline2 overwrites helpline1.
                // For example, "A" then "B" leaves "B". A null field leaves any earlier stored
                // value in place.
                if (item.helpline1 != null) {
                    AppPrefs.getStore()
                            .putString("help_line_number", item.helpline1);
                }
                if (item.helpline2 != null) {
                    AppPrefs.getStore()
                            .putString("help_line_number", item.helpline2);
                }
                if (item.businessModel != null) {
                    AppPrefs.getStore()
                            .putString("business_model", item.businessModel);
                }
                PreferenceStore
                        balanceStore = AppPrefs.getStore();
                // The (long) cast drops any fractional part; for example, 99.9 would be stored as
                // 99.
                balanceStore.putLong("minimum_balance", (long) item.minimumBalance);
                PreferenceStore pauseStore = AppPrefs.getStore();
                pauseStore.putBoolean("allow_pause", item.allowPause);

                // The match is case-sensitive, so a name such as "naya raipur" takes the
                // LoginFragment branch instead.
                if (StringsKt.equals(item.name, "Naya Raipur", false)) {
                    launchNayaRaipurApp(CityFragment.this, hostActivity);
                } else {
                    FragmentManager
                            fragmentManager = hostActivity.getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(fragmentManager, "mContext.supportFragmentManager");
                    FragmentTransaction
                            transaction =
                            fragmentManager.beginTransaction();

                    LoginFragment loginFragment = new LoginFragment();
                    // Replacing rather than adding puts the login screen in the container, and the
                    // back-stack entry lets back return to the city list.
                    transaction.replace(R.id.container, loginFragment);
                    transaction.addToBackStack(loginFragment.toString());
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commit();
                }
            }
        };
    }

    /*launch nayaraipur from city screen*/
    public static void launchNayaRaipurApp(CityFragment cityFragment,
            Context context) {
        // Returns a launch intent only when the Naya Raipur package is installed. A null result
        // sends the flow to the store listing.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
                "in.quavovel.zalbevex.nayaraipur");

        if (launchIntent == null) {
            launchIntent = new Intent("android.intent.action.VIEW");
            try {
                launchIntent.setData(Uri.parse("market://details?id=in.quavovel.zalbevex.nayaraipur"));
                // Without a store app to open it, the listing is opened on the web instead.
                if (launchIntent.resolveActivity(context.getPackageManager()) == null) throw new ActivityNotFoundException();
            } catch (Exception e) {
                launchIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=in.quavovel.zalbevex.nayaraipur"));
            }
        } else {
            // The fixed city id 10000 is stored only when the installed app is actually launched,
            // not when the store page is opened.
            AppPrefs.getStore().putLong("user_city_id", 10000L);
        }

        // FLAG_ACTIVITY_NEW_TASK starts the target in its own task and also allows launching from
        // a non-Activity context.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    public OnCityClickListener cityClickListener;

    /**
     * Nothing happens while the host is finishing, so in that case the dialog is neither dismissed
     * nor cleared.
     */
    public final void dismissProgressDialog() {
        if (!hostActivity.isFinishing() && null != this.progressDialog) {

            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        this.hostActivity = (FragmentActivity) context;
        // AppPrefs.store is set here, before any view exists, so the click listener and callbacks
        // can call AppPrefs.getStore().
        AppPrefs.store = PreferenceStore.Companion.getInstance(hostActivity);
    }

    /**
     * The contract for reacting to a tapped city; cityClickListener is the implementation this
     * fragment supplies.
     */
    public interface OnCityClickListener {
        void onCityClicked(City item);
    }
}

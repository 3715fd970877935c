/*
 * Login screen that first tries to place the user near a city from a location fix, then sends an
 * OTP request for the typed mobile number. onViewCreated shows a progress dialog, arms a 20 000 ms
 * LocationTimeout and, when fine location is granted, requests high-accuracy updates handled by
 * LoginLocationCallback. That callback cancels the timeout once a fix is accurate enough and asks
 * the API for nearby cities; otherwise the timeout stops the updates and hides the dialog.
 * requestOtp validates the number, reuses the same progress dialog and sends the request, whose
 * reply OtpResponseCallback handles. mContext, set in onAttach, must be present before onCreate
 * and every later step.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.LoginActivity;

import app.trip.OtpRequest;
import app.trip.OtpSendRequest;
import app.parking.ClickHelper;
import app.parking.PreferenceStore;
import prefs.AppPrefs;
import app.ui.listeners.EditorActionListener;
import zalbevex.ApiClient;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.LinkedHashMap;

public final class LoginFragment extends Fragment {

    /**
     * Main-thread handler created in onCreate; onViewCreated posts locationTimeout on it and
     * LoginLocationCallback removes that same Runnable from it.
     */
    public Handler mHandler;

    /**
     * One instance, made in the constructor, so the Runnable removed by removeCallbacks is the
     * very object that was posted.
     */
    public final Runnable locationTimeout;

    /**
     * Maps view ids to views found under getView(); cleared in onDestroyView so views from a
     * destroyed layout are not handed out again.
     */
    public LinkedHashMap viewCache;

    /**
     * Host activity, assigned in onAttach; onCreate, showProgress, hideProgress and the callbacks
     * all read it.
     */
    public FragmentActivity mContext;

    /**
     * Created on the first showProgress call and reused afterwards for both the city check and the
     * OTP wait; only its text changes.
     */
    public AppCompatDialog progressDialog;

    /**
     * Holds the number as finally sent, after requestOtp has stripped any leading +91.
     */
    public String mobileNumber;

    public FusedLocationProviderClient fusedLocationClient;

    public LocationRequest locationRequest;

    /**
     * Kept so that removeLocationUpdates, called from the timeout or from the callback itself,
     * gets the same instance that was registered.
     */
    public LoginLocationCallback locationCallback;

    /**
     * Written by LoginLocationCallback on each batch of fixes.
     */
    public Location lastLocation;

    /**
     * Set in onViewCreated; OtpResponseCallback anchors its snackbars to it.
     */
    public View rootView;

    public static final LoginFragment.Companion Companion = new LoginFragment.Companion();

    /**
     * Looks the id up under getView() once and caches hits; it returns null when the fragment has
     * no view or the id is absent, and such misses are not cached, so a later call searches again.
     */
    public final View findCachedView(int id) {
        LinkedHashMap cache = this.viewCache;
        View view = (View) cache.get(id);
        if (view == null) {
            View fragmentView = this.getView();
            if (fragmentView != null) {
                view = fragmentView.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                    return view;
                }
            }

            view = null;
        }

        return view;
    }

    /**
     * Validates the field and either marks it with an error and focus or sends the OTP request.
     * Example: "+919876543210" becomes "9876543210", which has 10 characters and is sent; "98765"
     * fails the length check and is not sent.
     */
    public final void requestOtp() {
        AppCompatEditText mobileField = (AppCompatEditText) this.findCachedView(R.id.etMobile);
        mobileField.setError(null);
        this.mobileNumber = String.valueOf(((AppCompatEditText) this.findCachedView(R.id.etMobile)).getText());
        boolean cancel = false;
        View focusView = null;
        int mobileLength = this.mobileNumber.length();
        boolean hasInput;
        if (mobileLength > 0) {
            hasInput = true;
        } else {
            hasInput = false;
        }

        if (hasInput) {
            if (this.mobileNumber == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mobileNumber");
            }

            // Strip the country code so that only the local number remains
            if (StringsKt.startsWith(this.mobileNumber, "+91", false)) {
                String number = this.mobileNumber;
                if (number == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mobileNumber");
                }

                // Only the first three characters are dropped, and the field is rewritten so it
                // shows the number that will actually be sent.
                String localNumber = number.substring(3);
                Intrinsics.checkNotNullExpressionValue(localNumber, "this as java.lang.String).substring(startIndex)");
                this.mobileNumber = localNumber;
                TextView mobileView = (AppCompatEditText) this.findCachedView(R.id.etMobile);
                if (this.mobileNumber == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mobileNumber");
                }

                mobileView.setText(this.mobileNumber);
            }
        }

        if (this.mobileNumber == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mobileNumber");
        }

        // This check runs after the stripping, so an input of just "+91" ends up empty and gets
        // the required-field error.
        if (TextUtils.isEmpty(this.mobileNumber)) {
            mobileField = (AppCompatEditText) this.findCachedView(R.id.etMobile);
            mobileField.setError(this.getString(R.string.error_field_required));
            cancel = true;
            focusView = (AppCompatEditText) this.findCachedView(R.id.etMobile);
        } else {
            mobileLength = this.mobileNumber.length();
            // Any length other than 10 is rejected, e.g. "09876543210" with 11 characters; the
            // characters themselves are not checked to be digits.
            if (mobileLength != 10) {
                mobileField = (AppCompatEditText) this.findCachedView(R.id.etMobile);
                mobileField.setError(this.getString(R.string.error_invalid_mobile));
                cancel = true;
                focusView = (AppCompatEditText) this.findCachedView(R.id.etMobile);
            }
        }

        if (cancel) {
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            String otpWait = this.getString(R.string.text_waiting_for_otp);
            Intrinsics.checkNotNullExpressionValue(otpWait, "getString(R.string.text_waiting_for_otp)");
            // The dialog stays up until OtpResponseCallback hides it, on success or on failure.
            this.showProgress(otpWait);
            OtpRequest otpRequest = new OtpRequest();
            otpRequest.mobile = mobileNumber;
            // Falls back to 3 when no "user_city_id" has been stored.
            otpRequest.cityId = AppPrefs.getStore().preferences.getLong("user_city_id", 3L);
            OtpSendRequest otpSendRequest = new OtpSendRequest();
            otpSendRequest.request = otpRequest;
            // The callback receives the normalized number so the next screen gets the same value
            // that was sent.
            ApiClient.Companion.getInstance().sendOtp(otpSendRequest).enqueue(new OtpResponseCallback(this, mobileNumber));
        }
    }

    /**
     * Builds the dialog on first use and afterwards only replaces its text; either way it is
     * shown, so repeated calls reuse one dialog instead of creating another.
     */
    public final void showProgress(String message) {
        if (this.progressDialog == null) {
            Context context = this.mContext;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
            }

            AppCompatDialog dialog = new AppCompatDialog(context, R.style.CustomBottomSheetDialogTheme);
            // Feature 1 is Window.FEATURE_NO_TITLE, leaving only the custom layout visible.
            dialog.supportRequestWindowFeature(1);
            dialog.setContentView(R.layout.custom_progress_dialog);
            // Back presses and outside taps cannot close it; it is closed through hideProgress.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ((AppCompatTextView) dialog.findViewById(R.id.tvProgressText)).setText(message);
            this.progressDialog = dialog;
        } else {
            TextView progressText = (AppCompatTextView) this.progressDialog.findViewById(R.id.tvProgressText);
            Intrinsics.checkNotNull(progressText);
            progressText.setText(message);
        }

        Dialog shownDialog = this.progressDialog;
        Intrinsics.checkNotNull(shownDialog);
        shownDialog.show();
    }

    /**
     * Relies on onAttach having set mContext, and casts the host to LoginActivity to hide its
     * action bar, so any other host type throws here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = this.mContext;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }

        activity.setTitle(R.string.title_activity_login);
        activity = this.mContext;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }

        ActionBar actionBar = ((LoginActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Must exist before onViewCreated, which posts the timeout on it.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The city-check dialog that onViewCreated shows stays up: the fix's lookup or the timeout
     * closes it.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }

    /**
     * Starts the city check: dialog first, then the 20 000 ms timeout, then updates every 2 000 ms
     * when permission allows; afterwards it wires the mobile field, the login button and the two
     * legal links.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        String loading = this.getString(R.string.checking_for_home_city);
        Intrinsics.checkNotNullExpressionValue(loading, "getString(R.string.checking_for_home_city)");
        this.showProgress(loading);
        Handler handler = this.mHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHandler");
        }

        // Posted before updates start, so even an immediate accurate fix can cancel it with
        // removeCallbacks.
        handler.postDelayed(this.locationTimeout, 20000L);
        Activity activity = this.mContext;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }

        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        this.locationRequest = LocationRequest.create();
        LocationRequest request = this.locationRequest;
        if (request == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLocationRequest");
        }

        request.setFastestInterval(2000L);
        request = this.locationRequest;
        if (request == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLocationRequest");
        }

        request.setInterval(2000L);
        request = this.locationRequest;
        if (request == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLocationRequest");
        }

        // 100 is LocationRequest.PRIORITY_HIGH_ACCURACY.
        request.setPriority(100);
        this.locationCallback = new LoginLocationCallback(this);
        Context context = this.requireContext();
        // The permission is only checked here, never requested; without it no updates start and
        // the dialog stays up until the 20 s timeout closes it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            FusedLocationProviderClient client = this.fusedLocationClient;
            Intrinsics.checkNotNull(client);
            LocationRequest updateRequest = this.locationRequest;
            if (updateRequest == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLocationRequest");
            }

            LoginLocationCallback callback = this.locationCallback;
            if (callback == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLocationCallback");
            }

            Looper looper = Looper.getMainLooper();
            client.requestLocationUpdates(updateRequest, callback, looper);
        }

        TextView mobileInput = this.rootView.findViewById(R.id.etMobile);
        mobileInput.setOnEditorActionListener(new EditorActionListener(this, 1));
        ((AppCompatEditText) this.findCachedView(R.id.etMobile)).setOnTouchListener(MobileFieldTouchListener.INSTANCE);
        AppCompatButton loginButton = this.rootView.findViewById(R.id.btnLogin);
        Intrinsics.checkNotNullExpressionValue(loginButton, "rootView.btnLogin");
        // The Continue, terms and privacy views get their click handlers through ClickHelper, each
        // handler holding this fragment.
        ClickHelper.setDebouncedClickListener(loginButton, new ContinueClick(this));
        AppCompatTextView termsView = (AppCompatTextView) this.findCachedView(R.id.tvTermsAndConditions);
        Intrinsics.checkNotNullExpressionValue(termsView, "tvTermsAndConditions");
        ClickHelper.setDebouncedClickListener(termsView, new TermsClick(this));
        AppCompatTextView privacyView = (AppCompatTextView) this.findCachedView(R.id.tvPrivacyPolice);
        Intrinsics.checkNotNullExpressionValue(privacyView, "tvPrivacyPolice");
        ClickHelper.setDebouncedClickListener(privacyView, new PrivacyClick(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    /**
     * Dismisses the shared dialog unless the activity is finishing; with no dialog created yet it
     * does nothing.
     */
    public final void hideProgress() {
        FragmentActivity activity = this.mContext;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }

        if (!activity.isFinishing()) {
            AppCompatDialog dialog = this.progressDialog;
            if (dialog != null) {
                Intrinsics.checkNotNull(dialog);
                dialog.dismiss();
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The cast throws unless the host is a FragmentActivity; AppPrefs.store is pointed at this
        // context's PreferenceStore before onCreate or any later step runs.
        this.mContext = (FragmentActivity) context;
        AppPrefs.store = PreferenceStore.Companion.getInstance(context);
    }


    /**
     * Replaces the container with an InfoFragment whose arguments carry page_name and city_id, and
     * adds the change to the back stack so Back returns to the login screen.
     */
    public static final void navigateToPage(LoginFragment fragment, String page, long cityId) {
        FragmentActivity activity = fragment.mContext;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fm, "mContext.supportFragmentManager");
        FragmentTransaction ft = fm.beginTransaction();
        Fragment pageFragment = new InfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("page_name", page);
        bundle.putLong("city_id", cityId);
        pageFragment.setArguments(bundle);
        ft.replace(R.id.container, pageFragment);
        ft.addToBackStack(pageFragment.toString());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    /**
     * Both fields are built here, so they already exist before any lifecycle callback uses them.
     */
    public LoginFragment() {
        this.locationTimeout = new LocationTimeout(this);
        this.viewCache = new LinkedHashMap();
    }

    public static final class Companion {
    }

    /** The editor's "done" action (EditorActionListener) sends the same OTP request as Continue. */
    public final void submitForm() {
        requestOtp();
    }

    /**
     * Runs 20 s after the view opens unless LoginLocationCallback got an accurate fix first: the
     * location updates stop and the city-check dialog closes, so the number can be entered anyway.
     */
    public static final class LocationTimeout implements Runnable {
        public final LoginFragment fragment;

        public LocationTimeout(LoginFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Both the client and the registered callback are needed to unregister, so the call is
            // skipped if either is missing.
            if (fragment.fusedLocationClient != null && fragment.locationCallback != null) {
                fragment.fusedLocationClient.removeLocationUpdates(fragment.locationCallback);
            }
            fragment.hideProgress();
        }
    }
}

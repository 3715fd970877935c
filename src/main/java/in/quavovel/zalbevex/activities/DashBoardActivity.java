package in.quavovel.zalbevex.activities;

import ae.l_2;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultRegistry$a;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.n_2;
import androidx.fragment.app.z;

import app.account.UserProfile;
import account.UserResponse;

import api.ApiClient;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.DashBoardResultHandler;
import base.LogoutClickListener;
import base.TermsClickListener;

import callbacks.ResultCallback;

import com.google.android.material.snackbar.Snackbar;

import common.AppPrefs;

import d.b_2;
import d.d_2;

import db.DatabaseHelper;

import f.p_2;

import app.parking.ClickHelper;
import app.parking.GpsChecker;
import app.parking.PreferenceStore;
import app.parking.RideDialogs;

import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.ProfileFragment;
import in.quavovel.zalbevex.fragments.RidesFragment;
import in.quavovel.zalbevex.services.AppUpdateService;
import in.quavovel.zalbevex.utils.NavigationView;

import java.io.IOException;
import java.util.LinkedHashMap;

import rd.f_2;

import ride.models.RideResponse;

import app.subscription.SubscriptionPlan;

import app.ui.AccountFragment;
import app.ui.HomeFragment;
import app.ui.InfoFragment;
import app.ui.RequestStationFragment;
import app.ui.RideFragment;
import app.ui.TariffFragment;

public final class DashBoardActivity extends BaseActivity implements com.google.android.material.navigation.NavigationView.OnNavigationItemSelectedListener {

    public static final int DEFAULT_INDEX = 0;

    public int rideType;

    public SubscriptionPlan subscription;

    public p_2 progressDialog;
    public boolean exitPending = false;
    public int selectedOption = 1;

    public final ActivityResultRegistry$a permissionLauncher =
            (ActivityResultRegistry$a) r(new b_2(),
                    new DashBoardResultHandler(this, 0));

    public final ActivityResultRegistry$a enableBluetoothLauncher =
            (ActivityResultRegistry$a) r(new d_2(),
                    new ResultCallback(this, 22));

    public final ActivityResultRegistry$a loginLauncher =
            (ActivityResultRegistry$a) r(new d_2(),
                    new DashBoardResultHandler(this, 1));

    public final BroadcastReceiver rideReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {

            final String message = intent.getStringExtra("message");
            final long rideId = intent.getLongExtra("id", 0);
            final String status = intent.getStringExtra("status");
            final int type = intent.getIntExtra("type", 0);
            final String title = intent.getStringExtra("title");

            // Dispatch on the "type" extra; a missing extra reads as 0 and takes the default
            // branch.
            switch (type) {

                case 1:

                    // Skipped while w.d_2.a is set or the activity is finishing; every button
                    // below clears w.d_2.a again.
                    if (!w.d_2.a && !isFinishing()) {

                        final p_2 dialog = AppPrefs.buildDialog(DashBoardActivity.this, title,
                                message,
                                getString(R.string.yes),
                                getString(R.string.no));

                        AppCompatButton btnPositiveButton = dialog.findViewById(R.id.btnPositiveButton);
                        ClickHelper.setDebouncedClickListener(btnPositiveButton, it -> {

                            dialog.dismiss();
                            w.d_2.a = false;
                            // Clears the stored ride before switching to ProfileFragment.
                            AppPrefs.getPreferenceStore().putLong("ride_id", 0L);
                            showFragment(new ProfileFragment());
                            return f_2.a;
                        });

                        AppCompatButton btnNegativeButton = dialog.findViewById(R.id.btnNegativeButton);
                        ClickHelper.setDebouncedClickListener(btnNegativeButton, it -> {

                            dialog.dismiss();
                            w.d_2.a = false;
                            return f_2.a;
                        });
                    }
                    break;
                case 10: {

                    final p_2 dialog = AppPrefs.buildDialog(DashBoardActivity.this,
                            getString(R.string.refund_alert),
                            title,
                            getString(R.string.ok),
                            getString(R.string.no));

                    AppCompatButton btnPositiveButton = dialog.findViewById(R.id.btnPositiveButton);
                    ClickHelper.setDebouncedClickListener(btnPositiveButton, new l_2() {
                        @Override
                        public Object g(Object o) {

                            dialog.dismiss();
                            w.d_2.a = false;
                            showFragment(new AccountFragment());

                            return f_2.a;
                        }
                    });

                    ((AppCompatButton) dialog.findViewById(R.id.btnNegativeButton)).setVisibility(View.GONE);
                    AppCompatButton btnNegativeButton = dialog.findViewById(R.id.btnNegativeButton);
                    ClickHelper.setDebouncedClickListener(btnNegativeButton, new l_2() {

                        @Override
                        public final Object g(Object o) {

                            dialog.dismiss();
                            w.d_2.a = false;

                            return f_2.a;
                        }
                    });
                    break;
                }

                case 11: {

                    final p_2 dialog = AppPrefs.buildDialog(DashBoardActivity.this,
                            getString(R.string.app_update_alert),
                            getString(R.string.app_update_message),
                            getString(R.string.update),
                            getString(R.string.no));

                    AppCompatButton btnPositiveButton = dialog.findViewById(R.id.btnPositiveButton);
                    ClickHelper.setDebouncedClickListener(btnPositiveButton, new l_2() {

                        @Override
                        public final Object g(Object o) {

                            dialog.dismiss();
                            final Intent intent1 = new Intent(Intent.ACTION_VIEW);
                            // Open the store app, fall back to the web store page
                            try {
                                intent1.setData(Uri.parse("market://details?id=in.quavovel.zalbevex"));
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent1);
                            } catch (Exception e) {
                                intent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=in.quavovel.zalbevex"));
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent1);
                            }
                            return f_2.a;
                        }
                    });
                    ((AppCompatButton) dialog.findViewById(R.id.btnNegativeButton)).setVisibility(View.GONE);
                    break;
                }

                default:

                    // Acts only when status equals the "finished" string under he.h_2.C and the
                    // "id" extra is non-zero; a missing id reads as 0 and is ignored.
                    if (status != null
                            && !status.isEmpty()
                            && he.h_2.C(status,
                            getString(R.string.finished)) && rideId != 0) {

                        // Written even when the dialog below is suppressed.
                        AppPrefs.getPreferenceStore().putBoolean("is_ride_paused", false);
                        try {

                            if (!w.d_2.a && !isFinishing()) {

                                final p_2 dialog = AppPrefs.buildDialog(DashBoardActivity.this,
                                        getString(R.string.ride_end_alert),
                                        getString(R.string.ride_end_message),
                                        getString(R.string.yes),
                                        getString(R.string.no));

                                // The stored ride id is cleared before the user picks either
                                // button, so both choices start from ride_id 0.
                                AppPrefs.getPreferenceStore().putLong("ride_id", 0L);
                                AppCompatButton btnPositiveButton = dialog.findViewById(R.id.btnPositiveButton);
                                ClickHelper.setDebouncedClickListener(btnPositiveButton, it -> {

                                    dialog.dismiss();
                                    w.d_2.a = false;
                                    // Uses the id captured from this broadcast, not the stored one
                                    // just cleared.
                                    fetchRideDetails(rideId);
                                    return f_2.a;
                                });

                                AppCompatButton btnNegativeButton = dialog.findViewById(R.id.btnNegativeButton);
                                ClickHelper.setDebouncedClickListener(btnNegativeButton, it -> {

                                    dialog.dismiss();
                                    showFragment(HomeFragment.Factory.newInstance(4, null, 3));
                                    w.d_2.a = false;
                                    return f_2.a;
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

            // Runs for every type, after any dialog is built.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    };

    public final void enableBluetooth() {

        i3.a_2 bleScanner;
        // On Android 12 (S) and above, Bluetooth access needs the runtime BLUETOOTH_CONNECT
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            Log.d("CooRides", "Coo Messages android 12 and above version");

            if (b0.a_2.a(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // Asks for scan and connect together and stops here; DashBoardResultHandler(this,
                // 0) receives the outcome.
                permissionLauncher.a(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT});
                return;
            } else {

                Log.d("CooRides", "Coo Messages android 12 and above version permission granted");
                bleScanner = i3.a_2.a_3.a;
                // When bleScanner.f() is false the method returns on both paths: silently if the
                // adapter is already on, or after launching the system enable request.
                if (!bleScanner.f()) {

                    if (bleScanner.c.isEnabled()) {
                        return;
                    }

                    enableBluetoothLauncher.a(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                    return;
                }
            }
        } else {

            bleScanner = i3.a_2.a_3.a;

            if (!bleScanner.f()) {

                if (bleScanner.c.isEnabled()) {
                    return;
                }

                enableBluetoothLauncher.a(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                return;
            }
        }

        // Only reached when bleScanner.f() is true; the first fragment is shown only on this path.
        bleScanner.c.enable();
        loadFragmentForType();
    }

    public final void showFragment(n_2 fragment) {

        // A commit on a finishing activity is skipped; the request is dropped, not queued.
        if (!isFinishing()) {

            z fragmentManager = s();

            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            transaction.e(R.id.container, fragment);
            // Only while s().H() is below 2 is the transaction recorded under fragment.toString();
            // from then on new screens replace the container without adding an entry, so that
            // count cannot be pushed past 2 by this method.
            if (s().H() < 2) {
                transaction.c(fragment.toString());
            }
            transaction.f = 4097;
            transaction.g();
        }
    }

    public final void loadFragmentForType() {

        final n_2 fragment;
        // rideType comes from the "type" extra; 2 and any unlisted value, 0 included, open the
        // same HomeFragment.
        switch (rideType) {
            case 1:
                fragment = new ProfileFragment();
                break;
            case 2:
                fragment = HomeFragment.Factory.newInstance(4, null, 3);
                break;
            case 3:
                // The only case that passes selectedOption and subscription through.
                fragment = HomeFragment.Factory.newInstance(selectedOption, subscription, 1);
                break;
            case 4:
                fragment = HomeFragment.Factory.newInstance(3, null, 2);
                break;
            default:
                fragment = HomeFragment.Factory.newInstance(4, null, 3);
                break;
        }
        showFragment(fragment);
    }

    /** The progress dialog under the names the home screen calls. */
    public final void showProgress(String message) {
        showProgressDialog(message);
    }

    public final void hideProgress() {
        dismissProgressDialog();
    }

    public final void showProgressDialog(String message) {

        // One dialog is built lazily and reused; later calls only replace its text.
        if (progressDialog == null) {

            progressDialog = new p_2(this, R.style.CustomBottomSheetDialogTheme);
            progressDialog.d(1);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            ((AppCompatTextView) progressDialog.findViewById(R.id.tvProgressText)).setText(message);
        } else {
            ((AppCompatTextView) progressDialog.findViewById(R.id.tvProgressText)).setText(message);
        }

        // The isShowing check keeps repeated calls from showing it twice; showing on a window that
        // is going away can throw, which is caught and logged.
        try {
            if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void toggleDrawer() {

        // 8388611 is Gravity.START, the edge the navigation drawer is attached to.
        View startDrawer = ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).e(8388611);
        boolean isOpen = startDrawer != null ? ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).m(startDrawer) : false;
        if (isOpen) {
            ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).b();
        } else {
            View drawerView = ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).e(8388611);
            if (drawerView == null) {
                // Opening needs a drawer at the start edge; without one this throws instead of
                // doing nothing.
                throw new IllegalArgumentException(android.support.v4.media.c_2.n("No drawer view found with gravity ").append(DrawerLayout.j(8388611)).toString());
            }

            ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).o(drawerView);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        b(item);
        return true;
    }

    public final void b(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.nav_about:
                InfoFragment infoFragment = InfoFragment.Factory.create("about", AppPrefs.getPreferenceStore().preferences.getLong("user_city_id", 0L));
                showFragment(infoFragment);
                break;
            case R.id.nav_account:
                // Falls back to "" when no user is stored.
                UserResponse userResponse = Ilc.jsonParser.b(AppPrefs.getPreferenceStore().preferences.getString("user", ""), UserResponse.class);
                boolean isValid = userResponse.user.isKycCompleted;
                // Only a KYC-completed user reaches AccountFragment; others get the login dialog,
                // with loginLauncher handling its result.
                if (isValid) {
                    AccountFragment accountFragment = new AccountFragment();
                    showFragment(accountFragment);
                } else {
                    RideDialogs.dialogs.showLogin(this, userResponse, this.loginLauncher);
                }
                break;
            case R.id.nav_home:
                showFragment(HomeFragment.Factory.newInstance(4, null, 3));
                break;
            case R.id.nav_into:
                // Leaves the dashboard entirely; the activity is finished after starting the
                // intro.
                this.startActivity(new Intent(this, IntroActivity.class));
                this.finish();
                break;
            case R.id.nav_offers:
                showFragment(TariffFragment.Factory.newInstance(selectedOption));
                break;
            case R.id.nav_profile:
                ProfileFragment profileFragment = new ProfileFragment();
                showFragment(profileFragment);
                break;
            case R.id.nav_rate_us:
                AppPrefs.rateApp(this);
                break;
            case R.id.nav_request_station:
                RequestStationFragment requestStationFragment = new RequestStationFragment();
                showFragment(requestStationFragment);
                break;
            case R.id.nav_rides:
                RidesFragment ridesFragment = new RidesFragment();
                showFragment(ridesFragment);
                break;
            default:
                break;
        }
        // The drawer is closed after every menu choice, including unknown ids.
        this.toggleDrawer();
        ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).b();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1234 is handled here; any other result is passed to super and
        // otherwise ignored.
        if (requestCode == 1234) {

            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.d("CooRides", "Coo Messages " + "location enable true");
                    showFragment(HomeFragment.Factory.newInstance(4, null, 3));
                    break;
                case Activity.RESULT_CANCELED:
                    // No dialog is built once the activity is finishing.
                    if (isFinishing()) {

                        break;
                    }

                    final p_2 dialog = AppPrefs.buildDialog(DashBoardActivity.this,
                            getString(R.string.location_alert),
                            getString(R.string.please_enable_location),
                            getString(R.string.ok),
                            getString(R.string.no));

                    AppCompatButton btnPositiveButton = dialog.findViewById(R.id.btnPositiveButton);
                    ClickHelper.setDebouncedClickListener(btnPositiveButton, new l_2() {
                        @Override
                        public final Object g(Object o) {

                            dialog.dismiss();
                            // The dialog's only action closes the activity; declining location
                            // ends the dashboard.
                            finish();
                            return f_2.a;
                        }
                    });

                    ((AppCompatButton) dialog.findViewById(R.id.btnNegativeButton)).setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onBackPressed() {

        // An open start drawer takes the back press first.
        View startDrawer = ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).e(8388611);
        if (startDrawer != null ? ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).m(startDrawer) : false) {
            ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).b();
        } else if (s().H() > 1) {
            z fragmentManager = s();
            fragmentManager.y(fragmentManager.new l_2(-1, 0), false);
        } else {
            if (exitPending) {

                // Exit path: turns Bluetooth off only if it is on, empties the whole table, resets
                // "app_launched" and finishes.
                BluetoothAdapter MyBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                boolean isBluetoothEnabled;
                // On Android 12 (S) and above, BluetoothAdapter.isEnabled needs BLUETOOTH_CONNECT,
                // so without that grant the adapter is treated as off and left alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && b0.a_2.a(DashBoardActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                    isBluetoothEnabled = false;
                } else { isBluetoothEnabled = MyBluetoothAdapter.isEnabled();
                }

                if (isBluetoothEnabled) {
                    MyBluetoothAdapter.disable();
                }

                DatabaseHelper databaseHelper = Ilc.Companion.getDatabase();
                databaseHelper.database.delete(databaseHelper.tableName, null, null);
                AppPrefs.getPreferenceStore().putBoolean("app_launched", false);
                finish();
            } else {
                View rootView = (CoordinatorLayout) this.findCachedView(R.id.rootView);
                Snackbar.j(rootView, rootView.getResources().getText(R.string.press_back_to_exit), Snackbar.LENGTH_SHORT).k();

                // A second back press within the delay closes the app
                exitPending = true;
                // Clears the flag 3000 ms after the first press, so only a second press within 3
                // seconds takes the exit branch above.
                new Handler(Looper.getMainLooper()).postDelayed(() -> exitPending = false, 3000);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Window features have to be requested before super.onCreate and setContentView; after
        // content is set the platform throws.
        this.requestWindowFeature(1);
        v().r(1);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        PreferenceStore store = PreferenceStore.Companion.getInstance(this);
        // Must run before any AppPrefs.getPreferenceStore() call below, which reads this store.
        AppPrefs.store = store;
        AppPrefs.getPreferenceStore().putBoolean("allow_pause", false);

        if (getIntent() != null) {

            // Missing extras give rideType 0, which loadFragmentForType handles like 2, and
            // selectedOption 1.
            rideType = getIntent().getIntExtra("type", 0);
            selectedOption = getIntent().getIntExtra("selected_option", 1);
            subscription = (SubscriptionPlan) getIntent().getParcelableExtra("subscription");
        }


        i3.a_2 scanner = i3.a_2.a_3.a;
        scanner.e(getApplication());
        AppPrefs.initialized = true;
        scanner.g = 0;
        scanner.h = 2000L;
        scanner.i = 15000L;
        scanner.f = 15000;

        NavigationView navView = (NavigationView) findCachedView(R.id.navView);
        navView.setNavigationItemSelectedListener(this);
        // Marks the first menu entry as current on launch.
        navView.getMenu().getItem(0).setChecked(true);
        View headerView = navView.getHeaderView();

        AppCompatTextView tvName = null;

        if (headerView != null) {
            tvName = headerView.findViewById(R.id.tvName);
        }

        AppCompatImageView ivPhotoNavHeader = null;

        if (navView.getHeaderView() != null) {
            ivPhotoNavHeader = navView.getHeaderView().findViewById(R.id.ivPhotoNavHeader);
        }

        // The stored "user" JSON is parsed here with no fallback; the profile fields below are
        // only written when profile is non-null.
        UserProfile profile = Ilc.jsonParser.b(AppPrefs.getPreferenceStore().getString("user"), UserResponse.class).profile;

        AppCompatTextView tvCalories = null;

        if (headerView != null) {
            tvCalories = headerView.findViewById(R.id.tvCalories);
        }

        AppCompatTextView tvCarbon = null;
        if (headerView != null) {
            tvCarbon = headerView.findViewById(R.id.tvCarbon);
        }

        AppCompatTextView tvDistance = null;
        if (headerView != null) {
            tvDistance = headerView.findViewById(R.id.tvDistance);
        }

        if (profile != null && profile.avatarSmallUrl != null) {
            com.bumptech.glide.b_2.e(getApplicationContext()).o(profile.avatarSmallUrl).a((new c3.f_2()).c()).A(ivPhotoNavHeader);
        } else {
            com.bumptech.glide.b_2.f(this).k().B(R.drawable.ic_outline_account_circle_24).a((new c3.f_2()).c()).A(ivPhotoNavHeader);
        }

        if (profile != null && profile.name != null) {
            tvName.setText(profile.name);
        }

        // Each stat is truncated to a whole number by the int cast, so 12.9 km shows as 12.
        if (profile != null && (Double) profile.totalCalBurnt != null) {
            tvCalories.setText(String.valueOf((int) profile.totalCalBurnt));
        }

        if (profile != null && (Double) profile.totalCo2EmissionSaved != null) {
            tvCarbon.setText(String.valueOf((int) profile.totalCo2EmissionSaved));
        }

        if (profile != null && (Double) profile.totalKmRidden != null) {
            tvDistance.setText(String.valueOf((int) profile.totalKmRidden));
        }

        View footerView = navView.getFooterView();
        AppCompatTextView footerItem;
        if (footerView != null) {
            footerItem = footerView.findViewById(R.id.termsOfUse);

            if (footerItem != null) {
                footerItem.setOnClickListener(new TermsClickListener(this, 0));
            }
        }

        footerView = navView.getFooterView();

        if (footerView != null) {
            footerItem = footerView.findViewById(R.id.btnLogout);

            if (footerItem != null) {
                footerItem.setOnClickListener(new LogoutClickListener(this, 0));
            }
        }

        final GpsChecker checker = new GpsChecker(this);
        // Location gates everything else: only a true result moves on to Bluetooth and the first
        // fragment; false leaves a dialog whose only button closes the activity.
        checker.check(new GpsChecker.GpsCallback() {
            @Override
            public void onResult(boolean result) {

                boolean isEnable = result;
                if (isEnable) {

                    Log.d("CooRides", "Coo Messages " + "gps enable true");
                    enableBluetooth();

                } else {

                    if (isFinishing()) {
                        return;
                    }

                    final p_2 dialog = AppPrefs.buildDialog(DashBoardActivity.this,
                            getString(R.string.location_alert),
                            getString(R.string.please_enable_location),
                            getString(R.string.ok),
                            getString(R.string.no));

                    AppCompatButton btnPositiveButton = dialog.findViewById(R.id.btnPositiveButton);
                    ClickHelper.setDebouncedClickListener(btnPositiveButton, new l_2() {
                        @Override
                        public final Object g(Object o) {

                            dialog.dismiss();
                            finish();
                            return f_2.a;
                        }
                    });

                    ((AppCompatButton) dialog.findViewById(R.id.btnNegativeButton)).setVisibility(View.GONE);
                }
            }
        });

        Intent updateIntent = new Intent(this, AppUpdateService.class);
        updateIntent.setAction("`in`.quavovel.zalbevex.services.action.UPDATE_APP");
        startService(updateIntent);
        // The ride receiver starts getting "pushNotification" broadcasts from here on.
        f1.a_2.a(this.getApplicationContext()).b(this.rideReceiver, new IntentFilter("pushNotification"));
    }

    public LinkedHashMap viewCache = new LinkedHashMap();

    /**
     * Caches found views by id; a null lookup is not stored, so a missing view is searched for
     * again on each call.
     */
    public final View findCachedView(int resId) {

        Integer key = Integer.valueOf(resId);
        Object cachedView = this.viewCache.get(key);
        if (cachedView == null) {
            cachedView = this.findViewById(resId);
            if (cachedView != null) {
                this.viewCache.put(key, cachedView);
            } else {
                cachedView = null;
            }
        }

        return (View) cachedView;
    }

    public final void dismissProgressDialog() {

        // Nulling the field makes the next showProgressDialog build a fresh dialog; while
        // finishing, the dialog is neither dismissed nor cleared.
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void showToast(String message) {

        // Uses the application context and skips the toast once the activity is finishing or
        // destroyed.
        if (!isFinishing() && !isDestroyed()) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A rideId of 0 means no ride: no dialog, no request.
     */
    public final void fetchRideDetails(final long rideId) {

        if (rideId != 0) {

            String message = getString(R.string.checking_for_ride_details);
            showProgressDialog(message);

            hf.b_2<RideResponse> call = ApiClient.Companion.getApi().getRideDetails(rideId);

            call.C0(new hf.d_2<RideResponse>() {

                @Override
                public final void a(hf.b_2<RideResponse> call, hf.y_2<RideResponse> response) {

                    dismissProgressDialog();

                    // A successful response with a null body, or one arriving while finishing, is
                    // ignored after the dialog is closed.
                    if (response.a()) {

                        RideResponse rideResponse = response.b;
                        if (rideResponse != null && !isFinishing()) {
                            z fragmentManager = s();

                            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                            n_2 rideFragment = RideFragment.Factory.newInstance(rideResponse.data);

                            transaction.e(R.id.container, rideFragment);
                            // Unlike showFragment, this always adds a back stack entry, whatever
                            // s().H() returns.
                            transaction.c(rideFragment.toString());
                            transaction.f = 4097;
                            transaction.h();
                        }
                    } else {
                        Toast.makeText(DashBoardActivity.this, response.c.e(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public final void e(hf.b_2<RideResponse> call, Throwable t) {

                    dismissProgressDialog();

                    int message;
                    // An IOException means the network failed; every other failure gets the
                    // generic message.
                    if (t instanceof IOException) {
                        message = R.string.please_check_internet_try_again;
                    } else {
                        message = R.string.unknow_issue_try_again;
                    }


                    Toast.makeText(DashBoardActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the isFinishing check inside still passes during a normal
        // finish.
        dismissProgressDialog();

        i3.a_2 bleScanner = i3.a_2.a_3.a;
        bleScanner.d();
        bleScanner.b();

        // A stored ride id does not outlive this activity.
        AppPrefs.getPreferenceStore().putLong("ride_id", 0L);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The progress dialog is closed whenever the activity leaves the foreground; a callback
        // that arrives later sees the null field and does nothing.
        dismissProgressDialog();
    }
}

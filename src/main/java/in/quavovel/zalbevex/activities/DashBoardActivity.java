/*
 * Hosts the main screens in one container, under a navigation drawer attached to the start edge.
 * On creation it needs a stored user, or it sends the user to the intro and stops. Otherwise it
 * reads the launch extras, sets up the Bluetooth manager, fills the drawer header from the stored
 * profile and checks GPS. When GPS is on, enableBluetooth asks for permissions and for Bluetooth
 * to be switched on before loadFragmentForType shows the first screen. Local "pushNotification"
 * broadcasts, drawer taps and activity results swap screens through showFragment.
 * AppPrefs.dialogShowing and the stored "ride_id" are shared with the rest of the app.
 */
package in.quavovel.zalbevex.activities;

import kotlin.jvm.functions.Function1;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.clj.fastble.BleManager;
import androidx.core.view.GravityCompat;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
import android.view.Window;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.account.UserProfile;
import app.account.UserResponse;

import zalbevex.ApiClient;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.DashBoardResultHandler;
import base.LogoutClickListener;
import base.TermsClickListener;

import callbacks.ResultCallback;

import com.google.android.material.snackbar.Snackbar;

import prefs.AppPrefs;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentTransaction;

import db.DatabaseHelper;

import androidx.appcompat.app.AppCompatDialog;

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

import kotlin.Unit;

import ride.models.RideResponse;

import app.subscription.SubscriptionPlan;

import app.ui.AccountFragment;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import app.ui.InfoFragment;
import app.ui.LegalFragment;
import app.ui.RegistrationFragment;
import app.ui.RideFragment;
import app.ui.TariffFragment;

public final class DashBoardActivity extends BaseActivity implements com.google.android.material.navigation.NavigationView.OnNavigationItemSelectedListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Taken from the "type" extra in onCreate and used only by loadFragmentForType to pick the
     * first screen. A missing extra gives 0, which falls to the default home screen.
     */
    public int rideType;

    /**
     * Parcelable "subscription" extra, null when absent. It is passed on only when rideType is 3.
     */
    public SubscriptionPlan subscription;

    /**
     * Built lazily by showProgressDialog and set back to null by dismissProgressDialog, so each
     * show after a dismiss builds a fresh dialog.
     */
    public AppCompatDialog progressDialog;
    /**
     * True for 3000 ms after a back press on the last back stack entry. A second press while it is
     * set takes the exit path in onBackPressed.
     */
    public boolean exitPending = false;
    /**
     * Defaults to 1 and is overwritten by the "selected_option" extra. It is passed to
     * DashBoardFragment for rideType 3 and to TariffFragment from the offers menu item.
     */
    public int selectedOption = 1;

    /**
     * Registered in a field initializer, so registration happens while the activity is being
     * constructed. AndroidX requires this to be done before the activity reaches STARTED. Results
     * of the multiple-permission request go to DashBoardResultHandler, built with this activity
     * and 0.
     */
    public final ActivityResultLauncher permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    new DashBoardResultHandler(this, 0));

    /**
     * Launched by enableBluetooth with ACTION_REQUEST_ENABLE. The system's answer is handed to
     * ResultCallback, built with this activity and 22.
     */
    public final ActivityResultLauncher enableBluetoothLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ResultCallback(this, 22));

    /**
     * Handed to RideDialogs.showLogin when the account item is tapped by a user without completed
     * KYC. Its result goes to DashBoardResultHandler, built with this activity and 1.
     */
    public final ActivityResultLauncher loginLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new DashBoardResultHandler(this, 1));

    /**
     * Registered in onCreate on the application's LocalBroadcastManager for the "pushNotification"
     * action. Each broadcast may open one dialog chosen by its "type" extra, then always toasts
     * its message.
     */
    public final BroadcastReceiver rideReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {

            // Message and title are null when absent. The id defaults to 0 and the type defaults
            // to 0, which lands in the default branch.
            final String message = intent.getStringExtra("message");
            final long rideId = intent.getLongExtra("id", 0);
            final String status = intent.getStringExtra("status");
            final int type = intent.getIntExtra("type", 0);
            final String title = intent.getStringExtra("title");

            // Type 1 offers the profile screen, 10 is a refund notice leading to the account
            // screen, and 11 asks for an app update. Every other type, including a missing one, is
            // treated as a possible ride status change.
            switch (type) {

                case 1:

                    // Skipped while AppPrefs.dialogShowing is set or the activity is finishing;
                    // every button below clears AppPrefs.dialogShowing again.
                    if (!AppPrefs.dialogShowing && !isFinishing()) {

                        // The dialog's buttons are looked up by the fixed ids btnPositiveButton
                        // and btnNegativeButton, which the layout used by buildDialog must
                        // contain.
                        final AppCompatDialog dialog = AppPrefs.buildDialog(DashBoardActivity.this, title,
                                message,
                                getString(R.string.yes),
                                getString(R.string.no));

                        AppCompatButton btnPositiveButton = dialog.findViewById(R.id.btnPositiveButton);
                        // The listener is a Kotlin Function1, so each lambda returns
                        // Unit.INSTANCE.
                        ClickHelper.setDebouncedClickListener(btnPositiveButton, it -> {

                            dialog.dismiss();
                            AppPrefs.dialogShowing = false;
                            // The stored ride id is reset to 0 before the profile screen replaces
                            // the current one.
                            AppPrefs.getPreferenceStore().putLong("ride_id", 0L);
                            showFragment(new ProfileFragment());
                            return Unit.INSTANCE;
                        });

                        AppCompatButton btnNegativeButton = dialog.findViewById(R.id.btnNegativeButton);
                        ClickHelper.setDebouncedClickListener(btnNegativeButton, it -> {

                            dialog.dismiss();
                            AppPrefs.dialogShowing = false;
                            return Unit.INSTANCE;
                        });
                    }
                    break;
                case 10: {

                    // For a refund the notification's title extra is shown as the dialog body
                    // under the refund_alert heading.
                    final AppCompatDialog dialog = AppPrefs.buildDialog(DashBoardActivity.this,
                            getString(R.string.refund_alert),
                            title,
                            getString(R.string.ok),
                            getString(R.string.no));

                    AppCompatButton btnPositiveButton = dialog.findViewById(R.id.btnPositiveButton);
                    // The only visible button dismisses the dialog, clears the shared flag and
                    // opens the account screen.
                    ClickHelper.setDebouncedClickListener(btnPositiveButton, new Function1() {
                        @Override
                        public Object invoke(Object o) {

                            dialog.dismiss();
                            AppPrefs.dialogShowing = false;
                            showFragment(new AccountFragment());

                            return Unit.INSTANCE;
                        }
                    });

                    ((AppCompatButton) dialog.findViewById(R.id.btnNegativeButton)).setVisibility(View.GONE);
                    AppCompatButton btnNegativeButton = dialog.findViewById(R.id.btnNegativeButton);
                    ClickHelper.setDebouncedClickListener(btnNegativeButton, new Function1() {

                        @Override
                        public final Object invoke(Object o) {

                            dialog.dismiss();
                            AppPrefs.dialogShowing = false;

                            return Unit.INSTANCE;
                        }
                    });
                    break;
                }

                case 11: {

                    // Update prompt: the negative button is hidden just below, so the update
                    // button is the only one left.
                    final AppCompatDialog dialog = AppPrefs.buildDialog(DashBoardActivity.this,
                            getString(R.string.app_update_alert),
                            getString(R.string.app_update_message),
                            getString(R.string.update),
                            getString(R.string.no));

                    AppCompatButton btnPositiveButton = dialog.findViewById(R.id.btnPositiveButton);
                    ClickHelper.setDebouncedClickListener(btnPositiveButton, new Function1() {

                        @Override
                        public final Object invoke(Object o) {

                            dialog.dismiss();
                            // The store's app scheme is tried first. If startActivity throws, for
                            // example because no installed app handles that scheme, the catch
                            // retries with the https page of the same listing.
                            final Intent intent1 = new Intent(Intent.ACTION_VIEW);
                            // Open the store app, fall back to the web store page
                            try {
                                intent1.setData(Uri.parse("market://details?id=in.quavovel.zalbevex"));
                                // NEW_TASK is added on both paths, so the store opens in its own
                                // task.
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent1);
                            } catch (Exception e) {
                                intent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=in.quavovel.zalbevex"));
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent1);
                            }
                            return Unit.INSTANCE;
                        }
                    });
                    ((AppCompatButton) dialog.findViewById(R.id.btnNegativeButton)).setVisibility(View.GONE);
                    break;
                }

                default:

                    // Acts only when status equals the R.string.finished text and the
                    // "id" extra is non-zero; a missing id reads as 0 and is ignored.
                    if (status != null
                            && !status.isEmpty()
                            && status.equals(
                            getString(R.string.finished)) && rideId != 0) {

                        // The paused flag is cleared as soon as a finished status arrives, whether
                        // or not a dialog can be shown afterwards.
                        AppPrefs.getPreferenceStore().putBoolean("is_ride_paused", false);
                        try {

                            if (!AppPrefs.dialogShowing && !isFinishing()) {

                                final AppCompatDialog dialog = AppPrefs.buildDialog(DashBoardActivity.this,
                                        getString(R.string.ride_end_alert),
                                        getString(R.string.ride_end_message),
                                        getString(R.string.yes),
                                        getString(R.string.no));

                                // The stored ride id is reset when the dialog is built, before the
                                // user answers. The positive button still uses the rideId captured
                                // from this broadcast.
                                AppPrefs.getPreferenceStore().putLong("ride_id", 0L);
                                AppCompatButton btnPositiveButton = dialog.findViewById(R.id.btnPositiveButton);
                                ClickHelper.setDebouncedClickListener(btnPositiveButton, it -> {

                                    dialog.dismiss();
                                    AppPrefs.dialogShowing = false;
                                    // Yes loads the ride summary over the network. See
                                    // fetchRideDetails.
                                    fetchRideDetails(rideId);
                                    return Unit.INSTANCE;
                                });

                                AppCompatButton btnNegativeButton = dialog.findViewById(R.id.btnNegativeButton);
                                ClickHelper.setDebouncedClickListener(btnNegativeButton, it -> {

                                    dialog.dismiss();
                                    // No goes to the home screen with the same arguments (4, null,
                                    // 3) used by the nav_home item and by the default rideType.
                                    showFragment(DashBoardFragment.Factory.newInstance(4, null, 3));
                                    AppPrefs.dialogShowing = false;
                                    return Unit.INSTANCE;
                                });
                            }
                        } catch (Exception e) {
                            // Any exception while building the dialog is printed and swallowed, so
                            // the toast below still runs.
                            e.printStackTrace();
                        }
                    }
                    break;
            }

            // Runs after every branch, whether or not a dialog was opened.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Android 12 and above require BLUETOOTH_CONNECT at runtime. Without it the method requests
     * BLUETOOTH_SCAN and BLUETOOTH_CONNECT together and returns, and onPermissionsGranted later
     * calls it again. Once permission is held, or on older versions, BleManager decides what
     * happens next. If it reports Bluetooth off, the method either returns or launches the system
     * enable request. Only when it reports Bluetooth on does the method call enable() and load the
     * first screen. Example: Android 11 with Bluetooth off leads to enableBluetoothLauncher and no
     * screen from here.
     */
    public final void enableBluetooth() {

        BleManager bleScanner;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            Log.d("CooRides", "Coo Messages android 12 and above version");

            // Only CONNECT is checked, but SCAN and CONNECT are both requested.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT});
                return;
            } else {

                Log.d("CooRides", "Coo Messages android 12 and above version permission granted");
                bleScanner = BleManager.getInstance();
                // When isBlueEnable() is false the method returns on both paths: silently if the
                // adapter is already on, or after launching the system enable request.
                if (!bleScanner.isBlueEnable()) {

                    if (bleScanner.getBluetoothAdapter().isEnabled()) {
                        return;
                    }

                    enableBluetoothLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                    return;
                }
            }
        } else {

            // Below Android 12 no runtime Bluetooth permission is checked. The steps mirror the
            // granted branch above.
            bleScanner = BleManager.getInstance();

            if (!bleScanner.isBlueEnable()) {

                if (bleScanner.getBluetoothAdapter().isEnabled()) {
                    return;
                }

                enableBluetoothLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                return;
            }
        }

        // Only reached when isBlueEnable() is true; the first fragment is shown only on this path.
        bleScanner.getBluetoothAdapter().enable();
        loadFragmentForType();
    }

    /**
     * Does nothing once the activity is finishing. It uses commit(), which throws
     * IllegalStateException if called after the activity's state has been saved. fetchRideDetails,
     * by contrast, uses commitAllowingStateLoss.
     */
    public final void showFragment(Fragment fragment) {

        if (!isFinishing()) {

            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Whatever fragment is in R.id.container is replaced, not stacked.
            transaction.replace(R.id.container, fragment);
            // Only below 2 back stack entries is the transaction recorded under fragment.toString();
            // from then on new screens replace the container without adding an entry, so that
            // count cannot be pushed past 2 by this method.
            if (fragmentManager.getBackStackEntryCount() < 2) {
                transaction.addToBackStack(fragment.toString());
            }
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        }
    }

    /**
     * Maps rideType to the first screen: 1 is the profile, 2 and any unlisted value the home
     * screen (4, null, 3), and 4 is DashBoardFragment(3, null, 2). Value 3 passes the launch
     * extras. For example, rideType 3 with selected_option 2 gives
     * DashBoardFragment.newInstance(2, subscription, 1).
     */
    public final void loadFragmentForType() {

        final Fragment fragment;
        switch (rideType) {
            case 1:
                fragment = new ProfileFragment();
                break;
            case 2:
                fragment = DashBoardFragment.Factory.newInstance(4, null, 3);
                break;
            case 3:
                fragment = DashBoardFragment.Factory.newInstance(selectedOption, subscription, 1);
                break;
            case 4:
                fragment = DashBoardFragment.Factory.newInstance(3, null, 2);
                break;
            default:
                fragment = DashBoardFragment.Factory.newInstance(4, null, 3);
                break;
        }
        showFragment(fragment);
    }

    /** The progress dialog under the names the home screen calls. */
    public final void showProgress(String message) {
        // Shares the single progressDialog, so the showProgress and showProgressDialog pairs can
        // be mixed.
        showProgressDialog(message);
    }

    public final void hideProgress() {
        dismissProgressDialog();
    }

    /**
     * Builds the dialog only on the first call after a dismiss. Every call updates the text, so a
     * dialog that is already showing just changes its message. show() runs only when the dialog is
     * not already visible and the activity is not finishing. Any exception from show() is printed
     * and ignored.
     */
    public final void showProgressDialog(String message) {

        if (progressDialog == null) {

            progressDialog = new AppCompatDialog(this, R.style.CustomBottomSheetDialogTheme);
            progressDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            // Not cancelable by back press or an outside touch, so only dismissProgressDialog
            // closes it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            ((AppCompatTextView) progressDialog.findViewById(R.id.tvProgressText)).setText(message);
        } else {
            ((AppCompatTextView) progressDialog.findViewById(R.id.tvProgressText)).setText(message);
        }

        try {
            if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes every drawer if the start drawer is open, otherwise opens the start drawer.
     */
    public final void toggleDrawer() {

        // The navigation drawer is attached to the start edge.
        View startDrawer = findStartDrawer();
        // The drawer counts as closed when no start-edge child exists.
        boolean isOpen = startDrawer != null ? ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).isDrawerOpen(startDrawer) : false;
        if (isOpen) {
            ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).closeDrawers();
        } else {
            View drawerView = findStartDrawer();
            if (drawerView == null) {
                // Reached only when the layout has no start-edge drawer to open.
                throw new IllegalArgumentException("No drawer view found with gravity LEFT");
            }

            ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).openDrawer(drawerView);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        handleNavigationItem(item);
        // Returning true tells NavigationView to show the tapped item as selected.
        return true;
    }

    /**
     * Each item swaps the container through showFragment, except rate-us and the intro item. The
     * intro item leaves the activity altogether.
     */
    public final void handleNavigationItem(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.nav_about:
                // The stored city id defaults to 0 when none was saved.
                InfoFragment infoFragment = InfoFragment.Factory.create("about", AppPrefs.getPreferenceStore().preferences.getLong("user_city_id", 0L));
                showFragment(infoFragment);
                break;
            case R.id.nav_settings:
                showFragment(new LegalFragment());
                break;
            case R.id.nav_account:
                // The stored "user" JSON is parsed on every tap. Its user.isKycCompleted decides
                // between the account screen and the login dialog that uses loginLauncher.
                UserResponse userResponse = Ilc.jsonParser.fromJson(AppPrefs.getPreferenceStore().preferences.getString("user", ""), UserResponse.class);
                boolean isValid = userResponse.user.isKycCompleted;
                if (isValid) {
                    AccountFragment accountFragment = new AccountFragment();
                    showFragment(accountFragment);
                } else {
                    RideDialogs.dialogs.showLogin(this, userResponse, this.loginLauncher);
                }
                break;
            case R.id.nav_home:
                showFragment(DashBoardFragment.Factory.newInstance(4, null, 3));
                break;
            case R.id.nav_into:
                // Leaves the dashboard entirely; the activity is finished after starting the
                // intro.
                // The intro's flag is cleared, so that it shows its pages again.
                AppPrefs.getPreferenceStore().putBoolean("is_intro_shown", false);
                this.startActivity(new Intent(this, IntroActivity.class));
                this.finish();
                break;
            case R.id.nav_offers:
                // The tariff screen receives the selectedOption that came with the launch intent.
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
                RegistrationFragment requestStationFragment = new RegistrationFragment();
                showFragment(requestStationFragment);
                break;
            case R.id.nav_rides:
                RidesFragment ridesFragment = new RidesFragment();
                showFragment(ridesFragment);
                break;
            default:
                break;
        }
        // The drawer is open when an item is tapped, so toggleDrawer closes it. The closeDrawers
        // call below keeps it closed even if toggleDrawer had opened it.
        this.toggleDrawer();
        ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).closeDrawers();
    }

    /**
     * Only request code 1234 is handled. RESULT_OK shows the home screen. RESULT_CANCELED shows
     * the same location dialog as the GPS check in onCreate, whose single button finishes the
     * activity. Other request or result codes fall through with no effect.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1234) {

            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.d("CooRides", "Coo Messages " + "location enable true");
                    showFragment(DashBoardFragment.Factory.newInstance(4, null, 3));
                    break;
                case Activity.RESULT_CANCELED:
                    // No dialog is built on a finishing activity.
                    if (isFinishing()) {

                        break;
                    }

                    final AppCompatDialog dialog = AppPrefs.buildDialog(DashBoardActivity.this,
                            getString(R.string.location_alert),
                            getString(R.string.please_enable_location),
                            getString(R.string.ok),
                            getString(R.string.no));

                    AppCompatButton btnPositiveButton = dialog.findViewById(R.id.btnPositiveButton);
                    ClickHelper.setDebouncedClickListener(btnPositiveButton, new Function1() {
                        @Override
                        public final Object invoke(Object o) {

                            dialog.dismiss();
                            finish();
                            return Unit.INSTANCE;
                        }
                    });

                    ((AppCompatButton) dialog.findViewById(R.id.btnNegativeButton)).setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each press does the first step that applies: close an open start drawer, pop the back stack
     * while it holds more than one entry, or else start or complete the two-press exit. Example:
     * two entries with the drawer closed gives a pop to one entry. The next press shows the
     * snackbar, and a third press within 3000 ms exits.
     */
    @Override
    public final void onBackPressed() {

        View startDrawer = findStartDrawer();
        if (startDrawer != null ? ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).isDrawerOpen(startDrawer) : false) {
            ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).closeDrawers();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.popBackStack();
        } else {
            if (exitPending) {

                BluetoothAdapter MyBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                boolean isBluetoothEnabled;
                // On Android 12 and above without BLUETOOTH_CONNECT, Bluetooth is treated as off,
                // so the adapter is neither queried nor disabled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(DashBoardActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                    isBluetoothEnabled = false;
                } else { isBluetoothEnabled = MyBluetoothAdapter.isEnabled();
                }

                if (isBluetoothEnabled) {
                    // Bluetooth is switched off on exit only when it was on and the code was
                    // allowed to check it.
                    MyBluetoothAdapter.disable();
                }

                DatabaseHelper databaseHelper = Ilc.Companion.getDatabase();
                // A delete with a null where-clause removes every row of the helper's table.
                databaseHelper.database.delete(databaseHelper.tableName, null, null);
                // The launch flag is cleared before finishing.
                AppPrefs.getPreferenceStore().putBoolean("app_launched", false);
                finish();
            } else {
                View rootView = (CoordinatorLayout) this.findCachedView(R.id.rootView);
                Snackbar.make(rootView, rootView.getResources().getText(R.string.press_back_to_exit), Snackbar.LENGTH_SHORT).show();

                // A second back press within the delay closes the app
                exitPending = true;
                // The reset is posted on the main looper, so exitPending is read and written on a
                // single thread. Earlier posts are not cancelled, so one of them may clear the
                // flag sooner than 3000 ms after a later press.
                new Handler(Looper.getMainLooper()).postDelayed(() -> exitPending = false, 3000);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so both the window and the
        // AppCompat delegate are asked here, before super.onCreate and setContentView.
        this.requestWindowFeature(1);
        getDelegate().requestWindowFeature(1);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        // The store is put into AppPrefs before the first AppPrefs.getPreferenceStore() call in
        // this class, and every later preference read depends on it.
        PreferenceStore store = PreferenceStore.Companion.getInstance(this);
        AppPrefs.store = store;
        AppPrefs.getPreferenceStore().putBoolean("allow_pause", false);
        // Everything below reads the stored "user"; without one (a fresh install, or after a
        // logout) the user is sent through the intro, which leads on to the login screen.
        if (AppPrefs.getPreferenceStore().getString("user").isEmpty()) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }

        if (getIntent() != null) {

            // Missing extras leave type 0 (home screen), option 1 and a null subscription. If
            // getIntent() is null, the field defaults stay.
            rideType = getIntent().getIntExtra("type", 0);
            selectedOption = getIntent().getIntExtra("selected_option", 1);
            subscription = (SubscriptionPlan) getIntent().getParcelableExtra("subscription");
        }


        // BleManager is set up with the application before enableBluetooth or onDestroy use it.
        // The settings are 0 reconnect attempts with a 2000 ms interval, and 15000 ms limits for
        // connecting and for operations.
        BleManager scanner = BleManager.getInstance();
        scanner.init(getApplication());
        AppPrefs.initialized = true;
        scanner.setReConnectCount(0, 2000L);
        scanner.setConnectOverTime(15000L);
        scanner.setOperateTimeout(15000);

        NavigationView navView = (NavigationView) findCachedView(R.id.navView);
        navView.setNavigationItemSelectedListener(this);
        // The first menu item is shown as selected when the screen opens.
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

        // The stored "user" is known to be non-empty here because of the check above. Its profile
        // may still be null, and each header field below is guarded against that.
        UserProfile profile = Ilc.jsonParser.fromJson(AppPrefs.getPreferenceStore().getString("user"), UserResponse.class).profile;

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
            // Remote avatars load through the application context, so the request is not tied to
            // this activity's lifecycle. The placeholder below uses the activity.
            Glide.with(getApplicationContext()).load(profile.avatarSmallUrl).apply(new RequestOptions().circleCrop()).into(ivPhotoNavHeader);
        } else {
            Glide.with(this).asDrawable().load(R.drawable.ic_outline_account_circle_24).apply(new RequestOptions().circleCrop()).into(ivPhotoNavHeader);
        }

        if (profile != null && profile.name != null) {
            tvName.setText(profile.name);
        }

        // The totals are compared to null as Double and shown truncated to int. For example, 12.8
        // km displays as "12".
        if (profile != null && (Double) profile.totalCalBurnt != null) {
            tvCalories.setText(String.valueOf((int) profile.totalCalBurnt));
        }

        if (profile != null && (Double) profile.totalCo2EmissionSaved != null) {
            tvCarbon.setText(String.valueOf((int) profile.totalCo2EmissionSaved));
        }

        if (profile != null && (Double) profile.totalKmRidden != null) {
            tvDistance.setText(String.valueOf((int) profile.totalKmRidden));
        }

        // The footer hosts the terms link and the logout button, each wired only if the footer and
        // that view exist.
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
        // The whole startup chain continues from this callback. If GPS is on, enableBluetooth
        // eventually loads the first screen. If it is off, the user gets a dialog whose only
        // button closes the activity.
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

                    final AppCompatDialog dialog = AppPrefs.buildDialog(DashBoardActivity.this,
                            getString(R.string.location_alert),
                            getString(R.string.please_enable_location),
                            getString(R.string.ok),
                            getString(R.string.no));

                    AppCompatButton btnPositiveButton = dialog.findViewById(R.id.btnPositiveButton);
                    ClickHelper.setDebouncedClickListener(btnPositiveButton, new Function1() {
                        @Override
                        public final Object invoke(Object o) {

                            dialog.dismiss();
                            finish();
                            return Unit.INSTANCE;
                        }
                    });

                    ((AppCompatButton) dialog.findViewById(R.id.btnNegativeButton)).setVisibility(View.GONE);
                }
            }
        });

        // The update service is started with this action on every creation of the activity.
        Intent updateIntent = new Intent(this, AppUpdateService.class);
        updateIntent.setAction("`in`.quavovel.zalbevex.services.action.UPDATE_APP");
        startService(updateIntent);
        // The receiver only sees broadcasts sent after this line, and it is registered with the
        // application context's manager.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.rideReceiver, new IntentFilter("pushNotification"));
    }

    /**
     * Maps an Integer view id to the view found for it, so repeated lookups skip findViewById.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();

    /**
     * A hit is returned from viewCache. On a miss findViewById runs, and only a non-null result is
     * stored, so a view that is not there is looked up again on the next call.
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

    /**
     * Skipped while the activity is finishing, so the reference is then kept. Otherwise the field
     * is nulled, so a later call does nothing and the next show builds a new dialog.
     */
    public final void dismissProgressDialog() {

        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void showToast(String message) {

        // Uses the application context and stays silent once the activity is finishing or
        // destroyed.
        if (!isFinishing() && !isDestroyed()) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing for rideId 0. Otherwise it shows the progress dialog and loads the ride
     * asynchronously. Retrofit delivers the callbacks on the main thread on Android, where the
     * views and fragments are touched.
     */
    public final void fetchRideDetails(final long rideId) {

        if (rideId != 0) {

            String message = getString(R.string.checking_for_ride_details);
            showProgressDialog(message);

            Call<RideResponse> call = ApiClient.Companion.getApi().getRideDetails(rideId);

            call.enqueue(new Callback<RideResponse>() {

                @Override
                public final void onResponse(Call<RideResponse> call, Response<RideResponse> response) {

                    // The progress dialog is closed first on every response, successful or not.
                    dismissProgressDialog();

                    if (response.isSuccessful()) {

                        RideResponse rideResponse = response.body();
                        // A successful reply with an empty body, or one arriving after the
                        // activity started finishing, changes nothing.
                        if (rideResponse != null && !isFinishing()) {
                            FragmentManager fragmentManager = getSupportFragmentManager();

                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            Fragment rideFragment = RideFragment.Factory.newInstance(rideResponse.data);

                            transaction.replace(R.id.container, rideFragment);
                            // Unlike showFragment, this always adds a back stack entry, whatever
                            // the back stack holds.
                            transaction.addToBackStack(rideFragment.toString());
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            // commitAllowingStateLoss lets the ride screen open even if the reply
                            // arrives after the activity's state was saved, instead of throwing as
                            // commit() would.
                            transaction.commitAllowingStateLoss();
                        }
                    } else {
                        // The raw error body text is shown, or an empty toast when it cannot be
                        // read.
                        Toast.makeText(DashBoardActivity.this, errorText(response.errorBody()), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public final void onFailure(Call<RideResponse> call, Throwable t) {

                    dismissProgressDialog();

                    int message;
                    // IOException covers network failures, which get the check-internet message.
                    // Anything else gets the generic message.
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
        // The progress dialog, every Bluetooth connection and the BleManager are torn down. The
        // stored ride id is also reset to 0.
        super.onDestroy();
        dismissProgressDialog();

        BleManager bleScanner = BleManager.getInstance();
        bleScanner.disconnectAllDevice();
        bleScanner.destroy();

        AppPrefs.getPreferenceStore().putLong("ride_id", 0L);
    }

    /** The drawer attached to the start edge, or null when the layout has none. */
    public final View findStartDrawer() {
        DrawerLayout drawerLayout = (DrawerLayout) this.findCachedView(R.id.drawer_layout);
        // Each child's gravity is resolved against its own layout direction, and START against the
        // drawer layout's. In a left-to-right layout a child with LEFT gravity matches, while a
        // content child with no gravity resolves to 0 and does not.
        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            View child = drawerLayout.getChildAt(i);
            int gravity = ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity;
            if (GravityCompat.getAbsoluteGravity(gravity, child.getLayoutDirection()) == GravityCompat.getAbsoluteGravity(GravityCompat.START, drawerLayout.getLayoutDirection())) {
                return child;
            }
        }
        return null;
    }

    /** The text of an error reply, or an empty text when it cannot be read. */
    public static String errorText(ResponseBody errorBody) {
        try {
            // string() reads the whole body. A null body and a read failure both yield "".
            return errorBody != null ? errorBody.string() : "";
        } catch (IOException e) {
            return "";
        }
    }

    /** Bluetooth permissions granted (DashBoardResultHandler): carry on switching Bluetooth on. */
    public final void onPermissionsGranted() {
        // Called again after the grant, so the permission check in enableBluetooth now passes and
        // the method carries on.
        enableBluetooth();
    }

    /** Bluetooth permissions refused: the screens still open, without Bluetooth. */
    public final void onPermissionsDenied() {
        // The first screen is shown even though Bluetooth was never switched on.
        loadFragmentForType();
    }

    /** The same as showToast. */
    public final void showMessage(String message) {
        showToast(message);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The progress dialog is closed on every pause. A request still in flight calls
        // dismissProgressDialog again, which then finds null and does nothing.
        dismissProgressDialog();
    }
}

/*
 * Login screen that first asks GpsChecker about location. When high accuracy is reported, it
 * places either the city picker or the login form in its container. Otherwise it shows a
 * one-button location alert whose OK closes the dialog and the screen. A result for request code
 * 1234 takes the same routes: RESULT_OK shows the fragment, and RESULT_CANCELED shows the alert.
 * The toolbar is found through a small view cache.
 */
package in.quavovel.zalbevex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import prefs.AppPrefs;

import androidx.appcompat.app.AppCompatDialog;

import app.ui.LoginFragment;
import in.quavovel.zalbevex.fragments.CityFragment;

import in.quavovel.zalbevex.R;

import java.util.LinkedHashMap;

import app.ui.listeners.BaseActivity;

import app.parking.ClickHelper;
import app.parking.GpsChecker;
import app.parking.PreferenceStore;

public final class LoginActivity extends BaseActivity {
    public LinkedHashMap viewCache;

    public LoginActivity() {
        super();
        viewCache = new LinkedHashMap<>();
    }

    /**
     * Called both from the GPS callback and from onActivityResult. Each call replaces whatever the
     * container holds. The transaction is put on the back stack, so back pops it and leaves the
     * container empty.
     */
    public final void showFragment() {
        LoginFragment.Companion companion = LoginFragment.Companion;
        Fragment loginFragment = new LoginFragment();
        // Until a home city is stored, the city list comes first; picking a city opens the login.
        if (!AppPrefs.getStore().preferences.contains("user_city_id")) loginFragment = new CityFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, loginFragment);
        transaction.addToBackStack(loginFragment.toString());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Toolbar lookup through the view cache
        LinkedHashMap map = viewCache;
        Integer toolbarId = R.id.toolbar;
        View view = (View) map.get(toolbarId);
        if (view == null) {
            view = findViewById(R.id.toolbar);
            if (view != null) {
                map.put(toolbarId, view);
            } else {
                view = null;
            }
        }
        setSupportActionBar((Toolbar) view);
        AppPrefs.store = PreferenceStore.Companion.getInstance(this);
        String title = getString(R.string.title_activity_login);
        setTitle(title);

        GpsChecker gpsChecker = new GpsChecker(this);
        // Until this callback runs, no fragment is shown and the container stays empty.
        gpsChecker.checkLocation(new GpsChecker.GpsCallback() {
            @Override
            public final void onResult(boolean isHighAccuracy) {
                if (isHighAccuracy) {
                    showFragment();
                } else {
                    // Skipped while finishing, because a dialog cannot be shown on a window that
                    // is going away.
                    if (!isFinishing()) {
                        Context context = LoginActivity.this;
                        String title = context.getString(R.string.location_alert);
                        String message = LoginActivity.this.getString(R.string.please_enable_location);
                        String okText = LoginActivity.this.getString(R.string.ok);
                        String noText = LoginActivity.this.getString(R.string.no);
                        AppCompatDialog dialog = AppPrefs.showActionDialog(context, title, message, okText, noText);
                        // The OK click is debounced; hiding the negative button leaves OK as the
                        // only choice, and it closes the screen.
                        AppCompatButton okButton = (AppCompatButton) dialog.findViewById(R.id.btnPositiveButton);
                        ClickHelper.setDebouncedClickListener(okButton, new LocationAlertDismissListener(dialog, LoginActivity.this));
                        ((AppCompatButton) dialog.findViewById(R.id.btnNegativeButton)).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes are ignored here apart from the super call.
        if (requestCode != 1234) {
            return;
        }

        // -1 is RESULT_OK and 0 is RESULT_CANCELED; any other result code does nothing.
        if (resultCode != -1) {
            if (resultCode == 0) {
                if (!isFinishing()) {
                    String title = getString(R.string.location_alert);
                    String message = getString(R.string.please_enable_location);
                    String okText = getString(R.string.ok);
                    String noText = getString(R.string.no);
                    AppCompatDialog dialog = AppPrefs.showActionDialog(this, title, message, okText, noText);
                    AppCompatButton okButton = (AppCompatButton) dialog.findViewById(R.id.btnPositiveButton);
                    ClickHelper.setDebouncedClickListener(okButton, new DismissAndFinishListener(dialog, this));
                    ((AppCompatButton) dialog.findViewById(R.id.btnNegativeButton)).setVisibility(View.GONE);
                }
            }
        } else {
            showFragment();
        }
    }
}

/*
 * Holds the tariff fragment, created for tab index 1, in its container and sets AppPrefs' shared
 * store. Back opens the dashboard instead of closing the screen or popping the fragment.
 */
package in.quavovel.zalbevex.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import prefs.AppPrefs;

import app.ui.TariffFragment;

import in.quavovel.zalbevex.R;

import app.ui.listeners.BaseActivity;

import app.parking.PreferenceStore;

public final class TariffsActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tariffs);

        AppPrefs.store = PreferenceStore.Companion.getInstance(this);

        // Create the TariffFragment
        TariffFragment.Companion companion = TariffFragment.Companion;
        // Created for tab index 1.
        Fragment tariffFragment = companion.createForTabIndex(1);

        // Get the fragment manager and begin a transaction
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Configure the transaction
        transaction.replace(R.id.container, tariffFragment);
        // Named by the fragment's toString. Because back is overridden below, this entry is never
        // popped by the back button.
        transaction.addToBackStack(tariffFragment.toString());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // Apply the transaction
        transaction.commit();
    }

    @Override
    public final void onBackPressed() {
        // Without a call to super, back neither pops the fragment nor finishes this activity.
        startActivity(new Intent(this, DashBoardActivity.class));
    }

    public TariffsActivity() {
        super();
    }
}

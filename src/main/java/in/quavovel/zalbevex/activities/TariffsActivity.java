package in.quavovel.zalbevex.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import common.AppPrefs;

import app.ui.TariffFragment;

import in.quavovel.zalbevex.R;

import app.ui.listeners.BaseActivity;

import app.parking.PreferenceStore;

public final class TariffsActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tariffs);

        AppPrefs.preferenceStore = PreferenceStore.Companion.getInstance(this);

        // Create the TariffFragment
        TariffFragment.Companion companion = TariffFragment.Companion;
        // Opens the tariff view at tab index 1.
        Fragment tariffFragment = companion.createForTabIndex(1);

        // Get the fragment manager and begin a transaction
        FragmentManager fragmentManager = s();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);

        // Configure the transaction
        transaction.e(R.id.container, tariffFragment);
        transaction.c(tariffFragment.toString());
        // 4097 is the value of FragmentTransaction.TRANSIT_FRAGMENT_OPEN.
        transaction.f = 4097;

        // Apply the transaction
        transaction.g();
    }

    /**
     * super is not called, so back opens the dashboard and this activity is not finished.
     */
    @Override
    public final void onBackPressed() {
        startActivity(new Intent(this, DashBoardActivity.class));
    }

    public TariffsActivity() {
        super();
    }
}

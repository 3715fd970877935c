/*
 * Hosts the profile screen: after the layout is set, it points the shared AppPrefs store at this
 * activity's PreferenceStore, then places a ProfileFragment in the container. Pressing back opens
 * the dashboard rather than leaving this screen.
 */
package in.quavovel.zalbevex.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.listeners.BaseActivity;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.ProfileFragment;

import java.util.LinkedHashMap;

import prefs.AppPrefs;

import app.parking.PreferenceStore;

public final class UserNotificationActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_notification);
        // The store is assigned before the fragment transaction, so the fragment can read
        // preferences once it is attached.
        AppPrefs.store = PreferenceStore.Companion.getInstance(this);
        FragmentTransaction
                transaction =
                getSupportFragmentManager().beginTransaction();
        Fragment f = new ProfileFragment();
        transaction.replace(R.id.container, f);
        transaction.addToBackStack(f.toString());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    public UserNotificationActivity() {
        // unused map allocation
        new LinkedHashMap<>();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back neither pops the fragment nor finishes this
        // activity; a new dashboard is started on top of it.
        Intent dashBoardActivity = new Intent(UserNotificationActivity.this, DashBoardActivity.class);
        startActivity(dashBoardActivity);
    }
}

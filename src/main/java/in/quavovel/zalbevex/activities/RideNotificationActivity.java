/*
 * Opens for a ride notification. It reads the ride id from the intent's extras, falling back to
 * the stored "ride_id". With an id it shows a progress dialog that cannot be cancelled and
 * requests the ride's details, with RideCallback handling the reply. Without one it opens the
 * dashboard and finishes. onCreate passes its launch intent to onNewIntent, so the first launch
 * and later intents take the same path.
 */
package in.quavovel.zalbevex.activities;

import android.app.ActionBar;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;

import prefs.AppPrefs;

import androidx.appcompat.app.AppCompatDialog;

import in.quavovel.zalbevex.R;

import zalbevex.ApiClient;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.RideCallback;

import app.parking.DisplayCutoutKt;
import app.parking.PreferenceStore;

import kotlin.jvm.internal.Intrinsics;

public final class RideNotificationActivity extends BaseActivity {
    /**
     * Built on the first intent that has a ride id; later intents reuse it and only change its
     * text.
     */
    public AppCompatDialog progressDialog;
    /**
     * 0 means no ride.
     */
    public long rideId;

    public RideNotificationActivity() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        DisplayCutoutKt.applyDisplayCutout(this);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        AppPrefs.store = PreferenceStore.Companion.getInstance(this);
        // The launch intent goes through the same handler as later intents, so both are treated
        // the same way.
        this.onNewIntent(this.getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // An intent without extras keeps the id from the previous intent. One with extras
                // but no "id" resets it to 0, so the stored "ride_id" is used instead.
                this.rideId = bundle.getLong("id", 0L);
                bundle.getInt("type", 0);
            }
        }

        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled()) {
                adapter.disable();
            }
        } catch (Exception e) {
            // ignore
        }

        // For example, extras without "id" and a stored ride_id of 0 leave rideId at 0, so the
        // dashboard branch runs.
        if (this.rideId == 0L) {
            this.rideId = AppPrefs.getPrefs().getLongWithDefault("ride_id", 0L);
        }

        long rideIdLocal = this.rideId;
        if (rideIdLocal != 0L) {
            String progressText = this.getString(R.string.updating_rides_details_please_wait);
            if (this.progressDialog == null) {
                AppCompatDialog dialog = new AppCompatDialog(this, R.style.CustomBottomSheetDialogTheme);
                dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_progress_dialog);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                ((AppCompatTextView) dialog.findViewById(R.id.tvProgressText)).setText(progressText);
                this.progressDialog = dialog;
            } else {
                ((AppCompatTextView) this.progressDialog.findViewById(R.id.tvProgressText)).setText(progressText);
            }

            try {
                Dialog existingDialog = this.progressDialog;
                // Shown only if it is not already visible and the activity is not finishing;
                // exceptions from show are printed.
                if (existingDialog != null && !existingDialog.isShowing() && !this.isFinishing()) {
                    Dialog shownDialog = this.progressDialog;
                    Intrinsics.checkNotNull(shownDialog);
                    shownDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The request is enqueued and runs asynchronously; this method does not wait for the
            // reply.
            ApiClient.instance.createApi().getRideDetails(rideIdLocal).enqueue(new RideCallback(this));
        } else {
            this.startActivity(new Intent(this, DashBoardActivity.class));
            this.finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // super is not called, so this activity is not finished; the dashboard opens on top of it.
        this.startActivity(new Intent(this, DashBoardActivity.class));
    }
}

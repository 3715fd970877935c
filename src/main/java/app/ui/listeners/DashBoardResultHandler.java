/*
 * Receives results from DashBoardActivity's result launchers in one of two shapes, chosen by mode.
 * In mode 0 the result is a map from permission name to granted flag; each entry is logged, and
 * all must be true. When they are, the shared BleManager is initialised with the application,
 * AppPrefs.blePermissionsGranted is set, reconnect and timeout settings are applied, and then
 * onPermissionsGranted runs. Otherwise onPermissionsDenied runs and a short toast asks for the
 * Bluetooth permission. In any other mode the result is an ActivityResult, and only RESULT_OK
 * shows the KYC-updated message.
 */
package app.ui.listeners;

import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.clj.fastble.BleManager;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.DashBoardActivity;
import prefs.AppPrefs;

import java.util.Iterator;
import java.util.Map;

public final class DashBoardResultHandler implements ActivityResultCallback {

    public final int mode;
    public final DashBoardActivity activity;

    @Override
    public final void onActivityResult(Object result) {
        switch (this.mode) {
            case 0: {
                DashBoardActivity activity = this.activity;
                Map permissions = (Map) result;
                Iterator iterator = permissions.entrySet().iterator();
                // Starts true, so an empty map counts as all granted and takes the BLE setup path.
                boolean allGranted = true;
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    String message = "Fennix permission " + key + " and val " + value;
                    Log.d("Fennix", "Fennix Messages " + message);
                    // The loop does not stop at the first denial, so every entry is still logged;
                    // a null value would throw NullPointerException when unboxed.
                    if (!(Boolean) entry.getValue()) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    // configure the shared connector before continuing
                    BleManager connector = BleManager.getInstance();
                    connector.init(activity.getApplication());
                    // Set before onPermissionsGranted, so the flag is already true when that call
                    // runs.
                    AppPrefs.blePermissionsGranted = true;
                    // Zero reconnect attempts, with a 2000 ms interval between attempts.
                    connector.setReConnectCount(0, 2000L);
                    // Connection attempts time out after 15000 ms, and the next line gives each
                    // operation the same 15000 ms limit.
                    connector.setConnectOverTime(15000L);
                    connector.setOperateTimeout(15000);
                    activity.onPermissionsGranted();
                } else {
                    activity.onPermissionsDenied();
                    try {
                        // Duration 0 is Toast.LENGTH_SHORT; an exception from showing the toast is
                        // swallowed, so the denial path still completes.
                        Toast.makeText(activity, "Allow Bluetooth permission", 0).show();
                    } catch (Exception e) {
                        // a failing toast is ignored
                    }
                }
                return;
            }
            default: {
                DashBoardActivity activity = this.activity;
                ActivityResult activityResult = (ActivityResult) result;
                // -1 is Activity.RESULT_OK; a cancelled result or any other code shows nothing.
                if (activityResult.getResultCode() == -1) {
                    String string = activity.getString(R.string.kyc_updated_successfully);
                    activity.showMessage(string);
                }
                return;
            }
        }
    }

    /**
     * Mode 0 expects a permission map as the result, and any other mode an ActivityResult; the
     * wrong type throws ClassCastException.
     */
    public DashBoardResultHandler(DashBoardActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}

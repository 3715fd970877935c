/*
 * Receives results for two DashBoardFragment launchers, chosen by resultType. Type 0 takes a scan
 * result. A trimmed, non-empty "device_name" becomes cycleId and starts a ride request with the
 * user id, vehicle number and last location, which RideStartCallback handles. A cancelled result
 * or an empty name shows a prompt to enter or scan a cycle. Any other type takes a permission map:
 * if all are granted, Bluetooth is enabled for the pending operation; otherwise progress is
 * dismissed and a toast asks for permission.
 */
package app.ui;

import android.content.Intent;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import prefs.AppPrefs;

import in.quavovel.zalbevex.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import zalbevex.ApiClient;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class PermissionResultCallback implements ActivityResultCallback {
    public final int resultType;
    public final DashBoardFragment fragment;

    public PermissionResultCallback(DashBoardFragment locationFragment, int i) {
        this.resultType = i;
        this.fragment = locationFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // i is a flag that starts at 1. In case 0 it becomes 0 when the name is non-empty: for
        // example " AB12 " trims to "AB12" of length 4, so the request is sent, while " " trims to
        // "" and the prompt is shown. In the default case it becomes 0 when any permission is
        // denied.
        int i = 1;
        // Stays null until the branch that leads to the prompt toast assigns the activity.
        FragmentActivity fragmentActivity = null;
        switch (this.resultType) {
            case 0:
                DashBoardFragment locationFragment = this.fragment;
                ActivityResult result = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter(locationFragment, "this$0");
                Intrinsics.checkNotNullParameter(result, "result");
                Intent intent = result.getData();
                // -1 is Activity.RESULT_OK. Any other code, or a result without data, goes
                // straight to the prompt toast.
                if (result.getResultCode() != -1 || intent == null) {
                    FragmentActivity fragmentActivity2 = locationFragment.mContext;
                    if (fragmentActivity2 != null) {
                        fragmentActivity = fragmentActivity2;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                        throw null;
                    }
                } else {
                    String stringExtra = intent.getStringExtra("device_name");
                    // Once the result is OK, the "device_name" extra must be present, or this
                    // check throws.
                    Intrinsics.checkNotNull(stringExtra);
                    String obj2 = StringsKt.trim((CharSequence) stringExtra).toString();
                    locationFragment.cycleId = obj2;
                    // bleDevice is cleared so that the new cycleId starts without a device
                    // attached from an earlier scan.
                    locationFragment.bleDevice = null;
                    Intrinsics.checkNotNull(obj2);
                    if (obj2.length() > 0) {
                        i = 0;
                    }
                    if (i == 0) {
                        String string = locationFragment.getString(R.string.finding_cycles_please_wait);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.finding_cycles_please_wait)");
                        locationFragment.showStatus(string);
                        // The request time is stamped just before the request is sent.
                        locationFragment.requestStartTime = new Date();
                        Pair[] pairArr = new Pair[5];
                        pairArr[0] = new Pair("user_id", AppPrefs.getStore().getUserId());
                        String str = locationFragment.cycleId;
                        Intrinsics.checkNotNull(str);
                        pairArr[1] = new Pair("vehicle_no", str);
                        Location location = locationFragment.lastLocation;
                        // lastLocation must be non-null, or the request is never sent. Latitude
                        // and longitude go as Double values, while accuracy goes as a String.
                        Intrinsics.checkNotNull(location);
                        pairArr[2] = new Pair("lat", Double.valueOf(location.getLatitude()));
                        Location location2 = locationFragment.lastLocation;
                        Intrinsics.checkNotNull(location2);
                        pairArr[3] = new Pair("lng", Double.valueOf(location2.getLongitude()));
                        Location location3 = locationFragment.lastLocation;
                        Intrinsics.checkNotNull(location3);
                        pairArr[4] = new Pair("accuracy", String.valueOf(location3.getAccuracy()));
                        HashMap map = MapsKt.hashMapOf(pairArr);
                        ApiClient.instance.createApi().requestRide(map).enqueue(new RideStartCallback(locationFragment));
                        return;
                    }
                    FragmentActivity fragmentActivity3 = locationFragment.mContext;
                    if (fragmentActivity3 != null) {
                        fragmentActivity = fragmentActivity3;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                        throw null;
                    }
                }
                String string2 = locationFragment.getString(R.string.please_enter_scan_cycle);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.please_enter_scan_cycle)");
                // A failure to show the prompt toast is swallowed.
                try {
                    Toast.makeText(fragmentActivity, string2, 0).show();
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                DashBoardFragment locationFragment2 = this.fragment;
                Map<String, Boolean> map2 = (Map) obj;
                Intrinsics.checkNotNullParameter(locationFragment2, "this$0");
                Intrinsics.checkNotNullParameter(map2, "permissions");
                // Each permission is logged, and any false value clears the flag. An empty map
                // leaves the flag at 1, so enableBluetooth still runs.
                for (Map.Entry<String, Boolean> entry : map2.entrySet()) {
                    String key = entry.getKey();
                    Boolean value = entry.getValue();
                    String str2 = "Coo rides permission " + key + " and val " + value;
                    Intrinsics.checkNotNullParameter(str2, "message");
                    Log.d("CooRides", "Coo Messages " + str2);
                    if (!value.booleanValue()) {
                        i = 0;
                    }
                }
                if (i != 0) {
                    locationFragment2.enableBluetooth(locationFragment2.pendingOperation);
                    return;
                }
                locationFragment2.dismissProgress();
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached.
                FragmentActivity activity = locationFragment2.requireActivity();
                try {
                    Toast.makeText(activity, "Allow Bluetooth permission", 0).show();
                    return;
                } catch (Exception e2) {
                    return;
                }
        }
    }
}

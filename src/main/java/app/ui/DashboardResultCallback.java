/*
 * Handles two kinds of activity result for the dashboard, chosen by mode. Mode 0 takes a result
 * that carries a device_name extra. If the result is OK and the trimmed name is not empty, the
 * name becomes cycleId, bleDevice is cleared, a progress message is shown and a requestRide call
 * is queued, and VehicleDetailsCallback handles its response. In every other case mode 0 shows the
 * please_enter_scan_cycle toast. Any other mode looks only at the result code: OK shows progress,
 * sets notifyApproval and starts UserDetailsService, while any other code calls checkKycRequired.
 */
package app.ui;

import android.content.Intent;
import android.location.Location;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import in.quavovel.zalbevex.services.UserDetailsService;

import zalbevex.ApiClient;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import prefs.AppPrefs;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.HashMap;

public final class DashboardResultCallback implements ActivityResultCallback {

    public final DashBoardFragment fragment;
    /**
     * Picks the branch in onActivityResult: 0 for the device-name result, and every other value
     * for the second branch.
     */
    public final int mode;

    @Override
    public void onActivityResult(Object o) {
        int i;
        switch (mode) {
            case 0:
                DashBoardFragment dashboardFragment = fragment;
                ActivityResult activityResult = (ActivityResult) o;
                i = DashBoardFragment.NO_REQUEST_CODE;
                Intrinsics.checkNotNullParameter(dashboardFragment, "this$0");
                Intrinsics.checkNotNullParameter(activityResult, "result");
                boolean z = true;
                Intent data = activityResult.getData();
                // -1 is Activity.RESULT_OK. A cancelled result, or one with no Intent, skips
                // straight to the toast below.
                if (activityResult.getResultCode() == -1 && data != null) {
                    String stringExtra = data.getStringExtra("device_name");
                    // An OK result with no device_name extra throws NullPointerException here
                    // instead of reaching the toast.
                    Intrinsics.checkNotNull(stringExtra);
                    // Trimming turns a name of only spaces into an empty string. For example, "
                    // C12 " becomes "C12", while "   " becomes "" and leads to the toast.
                    dashboardFragment.cycleId = StringsKt.trim(stringExtra).toString();
                    // Any earlier bleDevice is dropped whenever a name arrives, even one that
                    // turns out to be empty.
                    dashboardFragment.bleDevice = null;
                    String str = dashboardFragment.cycleId;
                    Intrinsics.checkNotNull(str);
                    if (str.length() <= 0) {
                        z = false;
                    }
                    if (z) {
                        String vehicleNo = dashboardFragment.cycleId;
                        Intrinsics.checkNotNull(vehicleNo);
                        Log.d("CooRides", "Coo Messages home Finding cycle details");
                        String string = dashboardFragment.getString(R.string.finding_cycles_please_wait);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.finding_cycles_please_wait)");
                        dashboardFragment.showProgressMessage(string);
                        dashboardFragment.requestStartTime = new Date();
                        // Five request fields: user_id, vehicle_no, lat, lng and accuracy.
                        // Accuracy is sent as a string, while lat and lng stay numbers.
                        Pair[] relocatedObjects = new Pair[5];
                        Integer userId = AppPrefs.getInstance().getUserId();
                        relocatedObjects[0] = new Pair("user_id", userId);
                        relocatedObjects[1] = new Pair("vehicle_no", vehicleNo);


                        Location location = dashboardFragment.lastLocation;
                        // lastLocation must already hold a fix from location updates. If none has
                        // arrived, this throws after the progress message is already showing.
                        Intrinsics.checkNotNull(location);

                        Double latitudew = location.getLatitude();
                        relocatedObjects[2] = new Pair("lat", latitudew);

                        Location lastLocation = dashboardFragment.lastLocation;
                        Intrinsics.checkNotNull(lastLocation);

                        Double longitude = lastLocation.getLongitude();
                        relocatedObjects[3] = new Pair("lng", longitude);

                        Location lastLocation1 = dashboardFragment.lastLocation;
                        Intrinsics.checkNotNull(lastLocation1);

                        String accuracy = String.valueOf(lastLocation1.getAccuracy());
                        relocatedObjects[4] = new Pair("accuracy", accuracy);
                        // hashMapOf copies the five pairs into a HashMap, so the fields keep no
                        // particular order.
                        HashMap params = MapsKt.hashMapOf(relocatedObjects);
                        Ilc.AppHelperCompanion aPP_HELPER = Ilc.instance;
                        Log.d("CooRides", "Coo Messages " + "home ride request  params " + Ilc.mGson.toJson(params));

                        // The method returns at once. VehicleDetailsCallback handles the response
                        // and is given the fragment and the trimmed vehicle number.
                        ApiClient.instance.createApi().requestRide(params).enqueue(new VehicleDetailsCallback(dashboardFragment, vehicleNo));
                        return;
                    }
                }
                String string2 = dashboardFragment.getString(R.string.please_enter_scan_cycle);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.please_enter_scan_cycle)");
                dashboardFragment.showToast(string2);
                return;
            default:
                DashBoardFragment dashboardFragment2 = fragment;
                ActivityResult activityResult2 = (ActivityResult) o;
                i = DashBoardFragment.NO_REQUEST_CODE;
                Intrinsics.checkNotNullParameter(dashboardFragment2, "this$0");
                Intrinsics.checkNotNullParameter(activityResult2, "result");
                // Any result code other than RESULT_OK, including a cancel, goes to
                // checkKycRequired instead of refreshing the user details.
                if (activityResult2.getResultCode() == -1) {
                    String string3 = dashboardFragment2.getString(R.string.updating_user_details_please_wait);
                    Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.updat\u2026user_details_please_wait)");
                    dashboardFragment2.showProgressMessage(string3);
                    // notifyApproval is set only on this OK path and is never cleared here.
                    dashboardFragment2.notifyApproval = true;
                    // hostActivity must be initialised. If it is not, this throws after the
                    // progress message and the flag are already set.
                    if (dashboardFragment2.hostActivity == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                        throw null;
                    }
                    UserDetailsService.launcher.startUserDetailsService(dashboardFragment2.hostActivity);

                    return;
                }
                dashboardFragment2.checkKycRequired();
                return;
        }
    }

    /**
     * mode is stored as given with no range check, so any value other than 0 behaves like the
     * second branch.
     */
    public DashboardResultCallback(DashBoardFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }
}

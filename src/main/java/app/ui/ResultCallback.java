/*
 * Handles two DashBoardFragment activity results, chosen by resultType. For type 0, an OK result
 * shows a status, sets notifyApproval and starts UserDetailsService with mContext; any other
 * result calls checkKycRequired. For other types, an OK result sends command 33; otherwise the BLE
 * scan restarts from reset values.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.services.UserDetailsService;

import kotlin.jvm.internal.Intrinsics;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class ResultCallback implements ActivityResultCallback {
    public final int resultType;
    public final DashBoardFragment fragment;

    public ResultCallback(DashBoardFragment locationFragment, int i) {
        this.resultType = i;
        this.fragment = locationFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        switch (this.resultType) {
            case 0:
                DashBoardFragment locationFragment = this.fragment;
                ActivityResult result = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter(locationFragment, "this$0");
                Intrinsics.checkNotNullParameter(result, "result");
                // -1 is Activity.RESULT_OK. A cancelled result or any other code goes to
                // checkKycRequired instead.
                if (result.getResultCode() == -1) {
                    String string = locationFragment.getString(R.string.updating_user_details_please_wait);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.updat…user_details_please_wait)");
                    locationFragment.showStatus(string);
                    // The flag is set before the service is started. A null mContext raises an
                    // uninitialized-property error named "mContext" before the service starts.
                    locationFragment.notifyApproval = true;
                    UserDetailsService.Launcher launcher = UserDetailsService.launcher;
                    FragmentActivity fragmentActivity = locationFragment.mContext;
                    if (fragmentActivity != null) {
                        launcher.startUserDetailsService(fragmentActivity);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                        throw null;
                    }
                } else {
                    locationFragment.checkKycRequired();
                    return;
                }
            default:
                DashBoardFragment locationFragment2 = this.fragment;
                ActivityResult activityResult = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter(locationFragment2, "this$0");
                Intrinsics.checkNotNullParameter(activityResult, "result");
                // Only RESULT_OK sends command 33. Any other code falls through to a fresh scan.
                if (activityResult.getResultCode() == -1) {
                    locationFragment2.sendCommand(33);
                    return;
                }
                // rssiThreshold and cycleName are reset before startBleScan, so the scan starts
                // from 0 and an empty name rather than from earlier values.
                locationFragment2.rssiThreshold = 0;
                locationFragment2.cycleName = "";
                locationFragment2.startBleScan();
                return;
        }
    }
}

/*
 * Click action on an end-ride confirmation. It dismisses the dialog and, if the fragment has a
 * last known location, shows progress, stamps requestStartTime and sends the end-ride request with
 * that location. The reply goes to RideEndRequestCallback, built with the same fragment. Without a
 * location it dismisses progress and shows a short toast about location instead.
 */
package app.ui;

import android.location.Location;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;

import prefs.AppPrefs;
import in.quavovel.zalbevex.R;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import zalbevex.ApiClient;
import retrofit2.Callback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class EndRideClickHandler extends Lambda implements Function1 {
    public final AppCompatDialog dialog;
    public final DashBoardFragment fragment;

    public EndRideClickHandler(AppCompatDialog actionDialog, DashBoardFragment homeFragment) {
        super(1);
        this.dialog = actionDialog;
        this.fragment = homeFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((View) obj, "it");
        this.dialog.dismiss();
        DashBoardFragment homeFragment = this.fragment;
        // This check guards the three later reads of lastLocation; each of those asserts non-null
        // and would throw if this check were removed.
        if (homeFragment.lastLocation != null) {
            String H = homeFragment.getString(R.string.ending_your_ride);
            Intrinsics.checkNotNullExpressionValue(H, "getString(R.string.ending_your_ride)");
            homeFragment.showProgressMessage(H);
            // Stamped before the request is sent, so it records when this end-ride attempt began.
            homeFragment.requestStartTime = new Date();
            // The body maps lat and lng (doubles) and accuracy (a float) from the last fix, e.g.
            // {lat=12.9, lng=77.6, accuracy=8.0}, and the ride id is read from AppPrefs under
            // ride_id at click time.
            Pair[] pairs = new Pair[3];
            Location location = homeFragment.lastLocation;
            Intrinsics.checkNotNull(location);
            pairs[0] = new Pair<>("lat", location.getLatitude());
            location = homeFragment.lastLocation;
            Intrinsics.checkNotNull(location);
            pairs[1] = new Pair<>("lng", location.getLongitude());
            location = homeFragment.lastLocation;
            Intrinsics.checkNotNull(location);
            pairs[2] = new Pair<>("accuracy", location.getAccuracy());
            HashMap hashMap = MapsKt.hashMapOf(pairs);
            // The cast through the raw Callback type lets RideEndRequestCallback be passed where a
            // Map<String, String> callback is expected.
            ApiClient.instance.createApi().endRideRequest(AppPrefs.getInstance().getLong("ride_id"), hashMap)
                    .enqueue((Callback<Map<String, String>>) (Callback) new RideEndRequestCallback(homeFragment));
        } else {
            // No request is sent on this path; progress is dismissed so nothing is left spinning.
            homeFragment.dismissProgress();
            FragmentActivity context = homeFragment.mContext;
            if (context != null) {
                String H2 = homeFragment.getString(R.string.location_not_enabled);
                Intrinsics.checkNotNullExpressionValue(H2, "getString(R.string.location_not_enabled)");
                // Any exception from building or showing the toast is swallowed, so this click
                // cannot crash here; 0 is Toast.LENGTH_SHORT.
                try {
                    Toast.makeText(context, H2, 0).show();
                } catch (Exception unused) {
                }
            } else {
                // mContext being null throws UninitializedPropertyAccessException, after the
                // dialog is already dismissed.
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
        }
        return Unit.INSTANCE;
    }
}

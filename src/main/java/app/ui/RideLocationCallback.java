/*
 * Receives location updates for DashBoardFragment and stores the first fix in lastLocation, which
 * EndRideClickHandler later reads. While the app_launched preference is false, it calls
 * AppHelper.logAppLaunch with that fix. During a ride it uploads fixes accurate to 30 metres or
 * better; outside a ride it refreshes nearby cycles when the fragment's flag asks for it.
 */
package app.ui;

import android.location.Location;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;

import app.parking.AppHelper;
import prefs.AppPrefs;
import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class RideLocationCallback extends LocationCallback {
    public final DashBoardFragment fragment;

    public RideLocationCallback(DashBoardFragment dashBoardFragment) {
        this.fragment = dashBoardFragment;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        Intrinsics.checkNotNullParameter(locationResult, "locationResult");
        // Only the first location in the batch is kept, even when the batch holds several.
        this.fragment.lastLocation = locationResult.getLocations().get(0);
        Location location = this.fragment.lastLocation;
        Intrinsics.checkNotNull(location);
        double latitude = location.getLatitude();
        location = this.fragment.lastLocation;
        Intrinsics.checkNotNull(location);
        LatLng latLng = new LatLng(latitude, location.getLongitude());
        // The launch log depends only on the app_launched preference, which is read on every
        // update.
        if (!AppPrefs.getInstance().getBoolean("app_launched", false)) {
            DashBoardFragment dashBoardFragment = this.fragment;
            FragmentActivity context = dashBoardFragment.hostActivity;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            AppHelper.logAppLaunch(context, dashBoardFragment.lastLocation);
        }
        if (this.fragment.rideStarted) {
            location = this.fragment.lastLocation;
            Intrinsics.checkNotNull(location);
            // getAccuracy is a radius in metres, so a fix of 12.5 is sent and one of 45.0 is
            // skipped; a skipped fix is not retried.
            if (location.getAccuracy() <= 30.0f) {
                Pair[] pairs = new Pair[5];
                location = this.fragment.lastLocation;
                Intrinsics.checkNotNull(location);
                pairs[0] = new Pair<>("altitude", location.getAltitude());
                location = this.fragment.lastLocation;
                Intrinsics.checkNotNull(location);
                pairs[1] = new Pair<>("latitude", location.getLatitude());
                location = this.fragment.lastLocation;
                Intrinsics.checkNotNull(location);
                pairs[2] = new Pair<>("longitude", location.getLongitude());
                // cycleId is asserted non-null, so a ride without one throws here.
                String cycleId = this.fragment.cycleId;
                Intrinsics.checkNotNull(cycleId);
                pairs[3] = new Pair<>("device_id", cycleId);
                // power is always sent as an empty string.
                pairs[4] = new Pair<>("power", "");
                HashMap hashMap = MapsKt.hashMapOf(pairs);
                // The upload goes through Ilc's service with the ride_id from AppPrefs; nothing
                // here checks its result.
                Ilc.Companion.getService().sendLocation(hashMap, AppPrefs.getInstance().getLong("ride_id"));
                return;
            }
            return;
        }
        // Outside a ride, nearby cycles are fetched around the new fix only while
        // needsNearbyRefresh is set; this method does not clear the flag.
        if (this.fragment.needsNearbyRefresh) {
            this.fragment.fetchNearbyCycles(latLng);
        }
    }
}

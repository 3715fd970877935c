/*
 * Receives location updates for the dashboard and keeps the first location of each result as the
 * fragment's lastLocation, which the dashboard's other code reads. Each update then does three
 * things in order. It logs an app launch while the app_launched preference is false. It reports
 * the location with the current cycleId when rideStarted is true. It reloads nearby stations
 * around the new point when needsNearbyRefresh is set.
 */
package app.ui;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;

import app.parking.AppHelper;
import prefs.AppPrefs;
import kotlin.jvm.internal.Intrinsics;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class LocationUpdateCallback extends LocationCallback {
    public final DashBoardFragment fragment;

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        Intrinsics.checkNotNullParameter(locationResult, "locationResult");
        // Only the first entry of the batch is kept. An empty batch throws
        // IndexOutOfBoundsException.
        this.fragment.lastLocation = locationResult.getLocations().get(0);
        Location location = this.fragment.lastLocation;
        Intrinsics.checkNotNull(location);
        double latitude = location.getLatitude();
        Location location1 = this.fragment.lastLocation;
        Intrinsics.checkNotNull(location1);

        LatLng latLng = new LatLng(latitude, location1.getLongitude());
        // The flag is only read here, so logAppLaunch runs on every update until some other code
        // sets app_launched to true.
        if (!AppPrefs.getInstance().getBoolean("app_launched", false)) {
            DashBoardFragment locationFragment = this.fragment;
            Context context = locationFragment.mContext;
            if (context != null) {
                AppHelper.logAppLaunch(context, locationFragment.lastLocation);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
        }
        DashBoardFragment locationFragment = this.fragment;
        if (locationFragment.rideStarted) {
            Location location2 = locationFragment.lastLocation;
            Intrinsics.checkNotNull(location2);


            String str = this.fragment.cycleId;
            // A started ride needs a cycleId. A null id throws before the location is reported.
            Intrinsics.checkNotNull(str);
            AppHelper.reportLocation(location2, str);
        }
        DashBoardFragment locationFragment2 = this.fragment;
        // needsNearbyRefresh is not cleared here, so stations reload on every update for as long
        // as it stays set.
        if (locationFragment2.needsNearbyRefresh) {
            locationFragment2.loadNearbyStations(latLng);
        }
    }

    public LocationUpdateCallback(DashBoardFragment locationFragment) {
        super();
        this.fragment = locationFragment;
    }
}

/*
 * Click handler that loads nearby stations from the last known location. With a fix it shows
 * progress and calls loadNearbyStations. Without one it sets needsNearbyRefresh and calls
 * startLocationUpdates.
 */
package app.ui;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class RideLocateClick extends Lambda implements Function1 {

    public final DashBoardFragment fragment;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        // Cleared on every click before the location is checked.
        fragment.autoStartPending = false;
        Location curentLocation = fragment.lastLocation;
        if (curentLocation != null) {
            // Both coordinates come from lastLocation, which was just checked as non-null.
            LatLng latLng = new LatLng(curentLocation.getLatitude(), fragment.lastLocation.getLongitude());
            fragment.showProgress = true;
            fragment.loadNearbyStations(latLng);
        } else {
            // The flag is set before updates start, so anything that runs when updates begin
            // already sees it.
            fragment.needsNearbyRefresh = true;
            fragment.startLocationUpdates();
        }

        return Unit.INSTANCE;
    }

    public RideLocateClick(DashBoardFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}

/*
 * Click handler that searches for nearby cycles from the last known location. With a fix it builds
 * a LatLng, turns on progress and calls fetchNearbyCycles. Without one it sets needsNearbyRefresh
 * and asks the fragment for location updates.
 */
package app.ui;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import in.quavovel.zalbevex.fragments.DashBoardFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LocateRideClick extends Lambda implements Function1 {

    public final DashBoardFragment fragment;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        // Cleared on every click, whichever branch runs next.
        fragment.autoStartPending = false;
        Location curentLocation = fragment.lastLocation;
        if (curentLocation != null) {
            // The latitude comes from the local copy and the longitude is read again from the
            // field, so both come from lastLocation as it stood when checked.
            LatLng latLng = new LatLng(curentLocation.getLatitude(),
                    fragment.lastLocation.getLongitude());
            fragment.showProgress = true;
            fragment.fetchNearbyCycles(latLng);
        } else {
            fragment.needsNearbyRefresh = true;
            fragment.requestLocationUpdates();
        }
        return Unit.INSTANCE;
    }

    public LocateRideClick(DashBoardFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}

/*
 * Receives fused-location results for LoginFragment, logs each fix and stores the first location
 * of each batch in the fragment's lastLocation. When that fix is accurate enough, it unregisters
 * itself, cancels the fragment's pending timeout and requests cities near the fix, passing the
 * reply to CityFetchCallback. Less accurate fixes are only logged, and updates keep coming.
 */
package app.ui;

import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import kotlin.jvm.internal.Intrinsics;
import zalbevex.ApiClient;

public final class LoginLocationCallback extends LocationCallback {

    public final LoginFragment fragment;

    /**
     * Each call overwrites lastLocation, so the fragment only ever keeps the latest fix.
     */
    @Override
    public void onLocationResult(LocationResult locationResult) {
        Intrinsics.checkNotNullParameter(locationResult, "locationResult");
        // Only the first location of the batch is used; any others in the list are ignored.
        this.fragment.lastLocation = locationResult.getLocations().get(0);
        Location location = this.fragment.lastLocation;
        Intrinsics.checkNotNull(location);
        double lat = location.getLatitude();
        location = this.fragment.lastLocation;
        Intrinsics.checkNotNull(location);
        double lng = location.getLongitude();
        location = this.fragment.lastLocation;
        Intrinsics.checkNotNull(location);
        float accuracy = location.getAccuracy();
        String msg = "Location " + lat + " and " + lng + " accuracy " + accuracy;
        Intrinsics.checkNotNullParameter(msg, "message");
        Log.d("CooRides", "Coo Messages " + msg);
        if (this.fragment.lastLocation != null) {
            Location lastLocation = this.fragment.lastLocation;
            // Example: a fix reporting accuracy 35.0 passes and ends the updates, while one
            // reporting 250.0 is logged and the next fix is awaited.
            Float lastAccuracy = lastLocation.getAccuracy();
            Intrinsics.checkNotNull(lastAccuracy);
            // A fix within 200 metres is good enough to stop further updates
            if (lastAccuracy <= 200.0F) {
                LoginFragment loginFragment = this.fragment;
                FusedLocationProviderClient client = loginFragment.fusedLocationClient;
                if (client != null) {
                    LoginLocationCallback callback = loginFragment.locationCallback;
                    if (callback == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mLocationCallback");
                    }

                    // This is the instance registered in onViewCreated, so removal matches it.
                    client.removeLocationUpdates(callback);
                }
                Log.d("CooRides", "Coo Messages Location update stopped .......................");

                Handler handler = this.fragment.mHandler;
                if (handler == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHandler");
                }

                Runnable timeoutRunnable = this.fragment.locationTimeout;
                // Cancelling the timeout keeps it from hiding the dialog or unregistering again
                // while the city lookup is in flight.
                handler.removeCallbacks(timeoutRunnable);
                LoginFragment currentFragment = this.fragment;
                Location latitudeLocation = currentFragment.lastLocation;
                Double latitude;
                if (latitudeLocation != null) {
                    latitude = latitudeLocation.getLatitude();
                } else {
                    latitude = null;
                }

                Intrinsics.checkNotNull(latitude);
                double latitudeValue = latitude;

                Location longitudeLocation = this.fragment.lastLocation;
                Double longitude = null;
                if (longitudeLocation != null) {
                    longitude = longitudeLocation.getLongitude();
                }

                Intrinsics.checkNotNull(longitude);
                double longitudeValue = longitude;
                // Latitude and longitude come from the same lastLocation that passed the accuracy
                // check above.
                ApiClient.instance.createApi().getCitiesNearby(latitudeValue, longitudeValue).enqueue(new CityFetchCallback(currentFragment));
            }
        }


    }

    public LoginLocationCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }
}

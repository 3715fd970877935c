// Stand-in for Play services location (needs Google Play services, not run here): com.google.android.gms.location.LocationSettingsRequest.
// The settings client answers from the GPS state alone, so the request keeps nothing.
package com.google.android.gms.location;

import java.util.Collection;

public final class LocationSettingsRequest {
    private LocationSettingsRequest() {}

    public static final class Builder {
        public Builder addAllLocationRequests(Collection<LocationRequest> requests) { return this; }
        public Builder setAlwaysShow(boolean alwaysShow) { return this; }
        public Builder setNeedBle(boolean needBle) { return this; }
        public LocationSettingsRequest build() { return new LocationSettingsRequest(); }
    }
}

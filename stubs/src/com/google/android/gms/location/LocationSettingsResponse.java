// Stand-in for Play services location (needs Google Play services, not run here): com.google.android.gms.location.LocationSettingsResponse, the answer when the settings allow the requests.
package com.google.android.gms.location;

/**
 * Carries no settings states here, unlike Play services, whose response offers
 * getLocationSettingsStates().
 */
public final class LocationSettingsResponse {
}

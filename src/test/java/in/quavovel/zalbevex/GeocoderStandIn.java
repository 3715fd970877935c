/*
 * Answers the platform geocoder's calls from a static list of places that tests add with place():
 * a name lookup returns places whose address line matches the query's words, and a position lookup
 * returns the single nearest place. The list is shared by every Geocoder instance and lives until
 * reset() clears it between tests.
 */
package in.quavovel.zalbevex;

import android.location.Address;
import android.location.Geocoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for the platform geocoder (a network service): it knows only the places a test names,
 * finds a place by its address text and gives the nearest place for a position. Use with
 * {@code @Config(shadows = GeocoderStandIn.class)}.
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {
    /**
     * Static, so places added before the app creates its own Geocoder are still seen by it.
     */
    private static final List<Address> places = new ArrayList<>();

    /**
     * Each place carries one address line at index 0, which is the line getFromLocationName
     * compares.
     */
    public static void place(String addressLine, double latitude, double longitude) {
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, addressLine);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        places.add(address);
    }

    /**
     * Robolectric calls this after each test, so places never leak into the next one.
     */
    @Resetter
    public static void reset() {
        places.clear();
    }

    /**
     * Always true, so code that checks for a geocoder service before using it goes ahead.
     */
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address a : places) {
            // Exact match after normalising both sides, so "12, MG Road" and "12 mg  road" both
            // become "12 mg road"; results keep insertion order and stop at maxResults.
            if (found.size() < maxResults && words(a.getAddressLine(0)).equals(words(name))) found.add(a);
        }
        return found;
    }

    /**
     * Returns at most one place whatever maxResults is, and an empty list when no place is known
     * or maxResults is zero or less.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        Address nearest = null;
        for (Address a : places) {
            // Strict "<" keeps the earlier place on a tie; e.g. from (1,1), a place at (0,0) is
            // about 1.41 away and one at (3,4) about 3.61, so (0,0) is returned.
            if (nearest == null || distance(a, latitude, longitude) < distance(nearest, latitude, longitude)) nearest = a;
        }
        if (nearest != null && maxResults > 0) found.add(nearest);
        return found;
    }

    /** Address text as a search service reads it: case, commas and spacing do not matter. */
    private static String words(String text) {
        // Letters outside a to z are replaced as well, so accented words match only their ASCII
        // parts.
        return text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
    }

    /**
     * Straight-line distance in degrees, not metres; enough to rank places that lie close
     * together.
     */
    private static double distance(Address a, double latitude, double longitude) {
        return Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude);
    }
}

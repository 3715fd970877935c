// Stand-in for Google Maps (a renderer, not run here): com.google.android.gms.maps.model.Marker, a marker the app put on the map stand-in.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    public final MarkerOptions options;
    private LatLng position;
    private Object tag;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        this.position = options.position;
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return options.title; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
    public void showInfoWindow() { map.showInfoWindow(this); }
    /**
     * Clears whichever window is open, even one that another marker opened.
     */
    public void hideInfoWindow() { map.infoWindow = null; }
}

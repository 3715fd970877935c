// Stand-in for Google Maps (a renderer, not run here): com.google.android.gms.maps.model.MarkerOptions.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    /**
     * These fields are public here, while the library's MarkerOptions keeps them private behind
     * getIcon() and isDraggable().
     */
    public BitmapDescriptor icon;
    public boolean draggable;

    public MarkerOptions position(LatLng latLng) { position = latLng; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
}

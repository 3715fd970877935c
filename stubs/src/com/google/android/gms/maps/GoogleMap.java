// Stand-in for Google Maps (a renderer, not run here): com.google.android.gms.maps.GoogleMap. Draws nothing; keeps the
// markers, camera and lines the app sets, and a run taps markers and info windows as a user would.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public final List<Marker> markers = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    /** The camera's centre and zoom after the app's last move. */
    public LatLng cameraTarget;
    public float zoom;
    /** The view the info window adapter made for the marker whose window is open. */
    public View infoWindow;

    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;

    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; }
    public UiSettings getUiSettings() { return uiSettings; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
    public void setOnMarkerDragListener(OnMarkerDragListener listener) { markerDragListener = listener; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) { polylines.add(options); }

    public void clear() {
        markers.clear();
        polylines.clear();
        infoWindow = null;
    }

    public void moveCamera(CameraUpdate update) { update.applyTo(this); }
    /**
     * Jumps at once like moveCamera, unlike Google Maps, which moves the camera through an
     * animation.
     */
    public void animateCamera(CameraUpdate update) { update.applyTo(this); }

    /** Opens the marker's window through the app's adapter, or the default window when it makes none. */
    public void showInfoWindow(Marker marker) {
        View view = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (view == null && infoWindowAdapter != null) view = infoWindowAdapter.getInfoContents(marker);
        infoWindow = view;
    }

    /** A user's tap on a marker: the app's listener first, else the map opens its window. */
    public void tapMarker(Marker marker) {
        // Only the window opens here, while the default on Google Maps also centres the camera on
        // the marker.
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) marker.showInfoWindow();
    }

    public void tapInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    /** A user's drag of a draggable marker to a new point. */
    public void dragMarker(Marker marker, LatLng to) {
        // No check of the marker's draggable option here; on Google Maps a user can drag only a
        // draggable marker.
        if (markerDragListener != null) markerDragListener.onMarkerDragStart(marker);
        marker.setPosition(to);
        if (markerDragListener != null) {
            // Fires once per drag, where Google Maps calls onMarkerDrag repeatedly while the
            // marker moves.
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }
}

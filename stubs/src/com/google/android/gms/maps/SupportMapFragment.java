// Stand-in for Google Maps (a renderer, not run here): com.google.android.gms.maps.SupportMapFragment, a plain
// area in place of the map that hands its GoogleMap to the app once the fragment is created.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    public final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout area = new FrameLayout(inflater.getContext());
        area.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        return area;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // The callback is posted at once, even before onCreateView has run.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}

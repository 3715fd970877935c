// Stand-in for Google Maps (a renderer, not run here): com.google.android.gms.maps.model.BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {}

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return new BitmapDescriptor(bitmap); }

    public static BitmapDescriptor defaultMarker() { return new BitmapDescriptor(null); }
}

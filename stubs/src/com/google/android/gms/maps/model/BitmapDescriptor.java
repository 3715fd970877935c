// Stand-in for Google Maps (a renderer, not run here): com.google.android.gms.maps.model.BitmapDescriptor, a marker's image (null for the default pin).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) { this.bitmap = bitmap; }
}

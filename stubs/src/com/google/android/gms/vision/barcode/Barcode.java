// Stand-in for Play services Vision (needs Google Play services, not run here): com.google.android.gms.vision.barcode.Barcode.
package com.google.android.gms.vision.barcode;

public final class Barcode {
    public static final int QR_CODE = 256;

    public final String displayValue;

    Barcode(String displayValue) { this.displayValue = displayValue; }
}

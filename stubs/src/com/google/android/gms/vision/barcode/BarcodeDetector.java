// Stand-in for Play services Vision (needs Google Play services, not run here): com.google.android.gms.vision.barcode.BarcodeDetector,
// decoding QR codes with zxing.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public final class BarcodeDetector extends Detector<Barcode> {
    private final int formats;

    private BarcodeDetector(int formats) { this.formats = formats; }

    @Override
    protected SparseArray<Barcode> detect(Bitmap frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        // Reads at most one QR code per frame and never finds other formats; formats 0 finds
        // nothing, where Play services treats 0 as all formats.
        if ((formats & Barcode.QR_CODE) == 0) return found;
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(frame.getWidth(), frame.getHeight(), pixels)))).getText();
            found.put(0, new Barcode(text));
        } catch (ReaderException notFound) {
            // no readable code in this frame
        }
        return found;
    }

    public static final class Builder {
        private int formats;

        public Builder(Context context) {}

        public Builder setBarcodeFormats(int formats) { this.formats = formats; return this; }
        public BarcodeDetector build() { return new BarcodeDetector(formats); }
    }
}

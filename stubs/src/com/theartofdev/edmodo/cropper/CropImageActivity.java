// Stand-in for Android-Image-Cropper (not served): com.theartofdev.edmodo.cropper.CropImageActivity, crops the source image's region to a file and returns it.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows nothing: on start it cuts the options' region (the whole image when none is set) out of
 * the source image, writes it as a JPEG file in the cache folder and finishes with RESULT_OK and
 * the file's Uri, or with result code 204 and the error when the image cannot be read or written.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        Uri source = null;
        CropImageOptions options = null;
        if (bundle != null) {
            bundle.setClassLoader(CropImageOptions.class.getClassLoader());
            source = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE);
            options = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        }
        if (options == null) {
            options = new CropImageOptions();
        }
        Intent data = new Intent();
        try {
            // With no source, the library opens an image picker. This stub fails with result code
            // 204 instead.
            if (source == null) {
                throw new IllegalArgumentException("No image to crop");
            }
            // The library only starts its crop window at this rectangle and lets the user move it.
            // This stub crops exactly this region, clipped to the image bounds.
            Rect region = options.initialCropWindowRectangle;
            Uri cropped = crop(source, region);
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, cropped, null, region));
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, null, e, null));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        }
        finish();
    }

    private Uri crop(Uri source, Rect region) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            if (in == null) {
                throw new IOException("Cannot open " + source);
            }
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode the image at " + source);
        }
        Bitmap result = bitmap;
        if (region != null) {
            Rect bounds = new Rect(region);
            if (!bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                throw new IllegalArgumentException("The crop region lies outside the image");
            }
            result = Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
        }
        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            if (!result.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
        return Uri.fromFile(file);
    }
}

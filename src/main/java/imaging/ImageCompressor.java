/*
 * Compresses an image in two passes. A bounds-only decode reads the size, then a power-of-two
 * sampled decode keeps memory low, and an exact rescale brings the longer side to MAX_SIDE. The
 * result is written as JPEG into a "compressed" folder under the cache directory, keeping the
 * source file's name. One shared instance holds only the application context, so the first
 * caller's context decides nothing beyond that. Every failure falls back to returning the input
 * file, so callers always get a usable file.
 */
package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a camera photo before it is shown and uploaded: the longer side is scaled down to at most
 * {@link #MAX_SIDE} pixels and the result is written as a JPEG next to the app's cache. The
 * original file is left in place.
 */
public final class ImageCompressor {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 75;
    private static ImageCompressor instance;

    private final Context context;

    private ImageCompressor(Context context) {
        // Keeping the application context means the static instance never holds on to the screen
        // that first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageCompressor getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCompressor(context);
        }
        return instance;
    }

    /** Returns the compressed copy, or the original file when it cannot be decoded or written. */
    public File compress(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds no pixels are allocated. Only outWidth and outHeight are filled,
        // and a file that cannot be read leaves them non-positive.
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (longest <= 0) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // Sampling stops while the sampled size is still at least MAX_SIDE, so the decode never
        // drops below the target. For example, 4000x3000 gives sample 2 (4000/4 = 1000 would be
        // too small), which decodes to about 2000x1500.
        while (longest / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Continuing the example, 1280/2000 gives 0.64, so the bitmap becomes 1280x960. An image
        // already within 1280 gives 1 and is only re-encoded.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(width, height));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
            // createScaledBitmap can hand back the same object, and recycling it then would free
            // the bitmap still to be written.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = new File(context.getCacheDir(), "compressed");
        // mkdirs is tried only when the folder is missing. The bitmap is freed on this early
        // return too.
        if (!dir.exists() && !dir.mkdirs()) {
            bitmap.recycle();
            return file;
        }
        // Same name as the input, so compressing a file with a name used before overwrites the
        // earlier copy.
        File out = new File(dir, file.getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Always JPEG at QUALITY 75, whatever the input format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } catch (IOException e) {
            return file;
        } finally {
            // Runs on success and on IOException alike, so the bitmap is freed before either
            // return.
            bitmap.recycle();
        }
        return out;
    }

    /** The same as {@link #compress(File)}, under the name AadharKycActivity calls. */
    public File compressToFile(File file) {
        return compress(file);
    }
}

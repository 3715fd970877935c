// Stand-in for Android-Image-Cropper (not served): com.theartofdev.edmodo.cropper.CropImageView, here only its Guidelines option and CropResult.
package com.theartofdev.edmodo.cropper;

import android.graphics.Rect;
import android.net.Uri;

public final class CropImageView {
    /**
     * In the library CropImageView is a layout view. Here it is only a holder that cannot be
     * instantiated.
     */
    private CropImageView() {
    }

    /** When the crop window shows its guide lines. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    /** What a crop produced: the cropped image file, or the error that stopped it. */
    public static class CropResult {
        private final Uri originalUri;
        private final Uri uri;
        private final Exception error;
        private final Rect cropRect;

        CropResult(Uri originalUri, Uri uri, Exception error, Rect cropRect) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
            this.cropRect = cropRect;
        }

        public Uri getOriginalUri() {
            return originalUri;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public Rect getCropRect() {
            return cropRect;
        }
    }
}

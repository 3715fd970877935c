// Stand-in for Play services Vision's CameraSource (a phone's camera, not here): com.google.android.gms.vision.CameraSource.
// A started source passes each image a run shows to the camera (showToCamera) to its detector.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;

    private static final List<CameraSource> started = new ArrayList<>();
    private Detector<?> detector;

    private CameraSource(Detector<?> detector) { this.detector = detector; }

    /**
     * Opens no camera and ignores the holder; frames arrive only through showToCamera, and a
     * source without a detector never joins.
     */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        if (detector != null && !started.contains(this)) started.add(this);
        return this;
    }

    public void stop() { started.remove(this); }

    public void release() {
        stop();
        detector = null;
    }

    /** Shows the image to every started camera, as if held in front of it. */
    public static void showToCamera(Bitmap image) {
        for (CameraSource source : new ArrayList<>(started)) source.detector.receiveFrame(image);
    }

    public static final class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) { this.detector = detector; }

        /**
         * Facing, frame rate, focus and preview size are all ignored.
         */
        public Builder setFacing(int facing) { return this; }
        public Builder setRequestedFps(float fps) { return this; }
        public Builder setAutoFocusEnabled(boolean enabled) { return this; }
        public Builder setRequestedPreviewSize(int width, int height) { return this; }
        public CameraSource build() { return new CameraSource(detector); }
    }
}

// Stand-in for Play services Vision (needs Google Play services, not run here): com.google.android.gms.vision.Detector.
// Each camera frame is detected and handed to the app's processor, as the camera source does.
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> processor;

    /**
     * Always true here; Play services reports false until the detector's native files are
     * available.
     */
    public boolean isOperational() { return true; }

    public void setProcessor(Processor<T> processor) {
        synchronized (this) {
            if (this.processor != null) this.processor.release();
            this.processor = processor;
        }
    }

    protected abstract SparseArray<T> detect(Bitmap frame);

    void receiveFrame(Bitmap frame) {
        SparseArray<T> items = detect(frame);
        synchronized (this) {
            if (processor != null) processor.receiveDetections(new Detections<>(items));
        }
    }

    public interface Processor<T> {
        void release();
        void receiveDetections(Detections<T> detections);
    }

    public static final class Detections<T> {
        private final SparseArray<T> items;

        Detections(SparseArray<T> items) { this.items = items; }

        public SparseArray<T> getDetectedItems() { return items; }
    }
}

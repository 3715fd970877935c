/*
 * Animation that moves an AdCircleProgress from 0 to a target value on each frame.
 */
package app.parking;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.app.adprogressbarlib.AdCircleProgress;

public final class ProgressAnimation extends Animation {
    public final AdCircleProgress progressView;
    /**
     * Always 0, because the constructor sets no other start value.
     */
    public final float startValue;
    public final float endValue;

    public ProgressAnimation(AdCircleProgress adCircleProgress, float endValue) {
        this.progressView = adCircleProgress;
        this.startValue = 0.0f;
        this.endValue = endValue;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        float startValue = this.startValue;
        // Linear between start and end; for example, endValue 80 at interpolatedTime 0.25 gives
        // 20. The time has already passed through the animation's interpolator.
        this.progressView.setProgress((this.endValue - startValue) * interpolatedTime + startValue);
    }
}

/*
 * Shared fallbacks that ClearTextEndIconDelegate passes to ThemeMotion.resolveInterpolator for a
 * theme that sets no interpolator.
 */
package p1;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

/**
 * The end icons' default interpolators.
 */
public final class Interpolators {
    public static final TimeInterpolator LINEAR = new LinearInterpolator();
    /**
     * Control points (0,0) and (0.2,1) make the motion start fast and slow into its end.
     */
    public static final TimeInterpolator LINEAR_OUT_SLOW_IN = new PathInterpolator(0f, 0f, 0.2f, 1f);

    private Interpolators() {
    }
}

package T0;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

/**
 * Interpolators: a linear, d linear-out-slow-in.
 */
public final class a_2 {
    public static final TimeInterpolator a = new LinearInterpolator();
    public static final TimeInterpolator d = new PathInterpolator(0f, 0f, 0.2f, 1f);

    private a_2() {
    }
}

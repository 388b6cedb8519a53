/*
 * Holds one shared instance each of the standard accelerate-decelerate, accelerate and decelerate
 * interpolators so animations reuse them; the private constructor stops the holder from being
 * instantiated.
 */
package app.core;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/** Shared interpolator instances. */
public final class Interpolators {
    public static final TimeInterpolator ACCELERATE_DECELERATE = new AccelerateDecelerateInterpolator();
    public static final TimeInterpolator ACCELERATE = new AccelerateInterpolator();
    public static final TimeInterpolator DECELERATE = new DecelerateInterpolator();

    private Interpolators() {
    }
}

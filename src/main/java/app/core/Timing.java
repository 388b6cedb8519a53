/*
 * Holds one timing as a value. addAnimator copies it onto an Animator, and equals and hashCode let
 * equal timings be matched or used as map keys. The delay, duration and interpolator are fixed at
 * construction, while the repeat settings can be changed afterwards.
 */
package app.core;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

import java.util.Objects;

/**
 * Start delay, duration, interpolator and repeat settings of one animated property.
 */
public class Timing {
    public final long delay;
    public final long duration;
    public final TimeInterpolator interpolator;
    public int repeatCount = 0;
    public int repeatMode = ValueAnimator.RESTART;

    public Timing(long delay, long duration, TimeInterpolator interpolator) {
        this.delay = delay;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    /** Gives the animator this timing. */
    public void addAnimator(Animator animator) {
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        // Only a ValueAnimator takes the repeat settings; any other Animator gets just the delay,
        // duration and interpolator.
        if (animator instanceof ValueAnimator) {
            ((ValueAnimator) animator).setRepeatCount(repeatCount);
            ((ValueAnimator) animator).setRepeatMode(repeatMode);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Timing)) {
            return false;
        }
        Timing t = (Timing) o;
        return delay == t.delay && duration == t.duration && repeatCount == t.repeatCount
                && repeatMode == t.repeatMode && interpolatorClass() == t.interpolatorClass();
    }

    @Override
    public int hashCode() {
        // The long is folded into an int by XORing its high and low halves, the same way
        // Long.hashCode does.
        int result = (int) (delay ^ (delay >>> 32));
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        result = 31 * result + Objects.hashCode(interpolatorClass());
        // repeatCount and repeatMode are mutable yet part of equals and hashCode. Changing them
        // while a Timing sits in a hash set or map leaves it under the wrong hash.
        return 31 * (31 * result + repeatCount) + repeatMode;
    }

    /** Interpolators compare by class, since equal interpolators are not always the same object. */
    private Class<?> interpolatorClass() {
        return interpolator == null ? null : interpolator.getClass();
    }
}

/*
 * Turns an inflated animator resource into per-property animation data. fromAnimators reads each
 * ObjectAnimator's value holders into one map, and its delay, duration, interpolator and repeat
 * settings into a Timing in another; both maps are keyed by property name. createAnimator later
 * builds a new ObjectAnimator for one property from cloned holders and passes it to that
 * property's Timing. The inflate methods resolve a resource id, either from a styled attribute or
 * given directly, and return null when nothing can be loaded.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class MotionTiming {
    /**
     * Timing per property name; equals and hashCode use only this map.
     */
    public final SimpleMap<String, Timing> timings = new SimpleMap<>();
    /**
     * Value holders per property name, read from the source animators; getValues hands out clones
     * rather than these arrays.
     */
    public final SimpleMap<String, PropertyValuesHolder[]> propertyValues = new SimpleMap<>();

    /**
     * Throws IllegalArgumentException for a property with no stored timing instead of returning
     * null.
     */
    public Timing getTiming(String property) {
        if ((this.timings.getOrDefault(property, null) != null)) {
            return this.timings.getOrDefault(property, null);
        }
        throw new IllegalArgumentException();
    }

    public PropertyValuesHolder[] getValues(String property) {
        if (hasProperty(property)) {
            PropertyValuesHolder[] values = this.propertyValues.getOrDefault(property, null);
            // Each holder is cloned so a new animator can change its copy without altering the
            // stored holders that later calls clone again.
            PropertyValuesHolder[] clones = new PropertyValuesHolder[values.length];
            for (int i = 0; i < values.length; i++) {
                clones[i] = values[i].clone();
            }
            return clones;
        }
        throw new IllegalArgumentException();
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal when their timing maps are equal; stored value holders are not
        // compared.
        if (this == o) {
            return true;
        }
        if (!(o instanceof MotionTiming)) {
            return false;
        }
        return this.timings.equals(((MotionTiming) o).timings);
    }

    public boolean hasProperty(String property) {
        if (!(this.propertyValues.getOrDefault(property, null) != null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.timings.hashCode();
    }

    @Override
    public String toString() {
        return "\n" + MotionTiming.class.getName() + '{' + Integer.toHexString(System.identityHashCode(this)) + " timings: " + this.timings + "}\n";
    }

    public <T> ObjectAnimator createAnimator(String property, T target, Property<T, ?> pathProperty) {
        // getValues runs first, so an unknown property throws IllegalArgumentException before any
        // animator is created.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, getValues(property));

        animator.setProperty(pathProperty);

        getTiming(property).addAnimator(animator);

        return animator;
    }

    public static MotionTiming inflate(Context context, TypedArray attrs, int loadAnimResId) {

        // Returns null when the attribute is unset or resolves to resource id 0, so callers must
        // handle a missing timing.
        if (attrs.hasValue(loadAnimResId)) {
            int resId = attrs.getResourceId(loadAnimResId, 0);
            if (resId != 0) {
                return inflate(context, resId);
            }
        }

        return null;
    }

    public static MotionTiming inflate(Context context, int loadAnimResId) {
        try {
            // A loaded AnimatorSet contributes only its direct children; a single animator is
            // wrapped in a one-item list. Any exception while loading or parsing gives null,
            // including the IllegalArgumentException that fromAnimators throws for a child that is
            // not an ObjectAnimator.
            Animator animator = AnimatorInflater.loadAnimator(context, loadAnimResId);
            if (animator instanceof AnimatorSet) {
                return fromAnimators(((AnimatorSet) animator).getChildAnimations());
            }
            if (animator != null) {
                List<Animator> animators = new ArrayList<>();
                animators.add(animator);
                return fromAnimators(animators);
            }
        } catch (Exception e) {
            // A resource that fails to load gives no timing.
        }
        return null;
    }

    public static MotionTiming fromAnimators(List<Animator> animators) {
        // Entries are keyed by property name, so when two animators target the same property, only
        // the later one's values and timing remain.
        MotionTiming motionTiming = new MotionTiming();
        int count = animators.size();
        for (int i = 0; i < count; i++) {
            Animator animator = animators.get(i);
            if (animator instanceof ObjectAnimator) {
                ObjectAnimator objectAnimator = (ObjectAnimator) animator;
                String propertyName = objectAnimator.getPropertyName();
                PropertyValuesHolder[] values = objectAnimator.getValues();
                motionTiming.propertyValues.put(propertyName, values);

                // Parse timing and interpolation from ObjectAnimator
                long startDelay = objectAnimator.getStartDelay();
                long duration = objectAnimator.getDuration();
                TimeInterpolator interpolator = objectAnimator.getInterpolator();
                // A null interpolator or any AccelerateDecelerateInterpolator becomes the shared
                // ACCELERATE_DECELERATE instance. Accelerate and decelerate interpolators map to
                // their shared counterparts, and any other type is kept as is.
                if ((interpolator instanceof AccelerateDecelerateInterpolator) || interpolator == null) {
                    interpolator = Interpolators.ACCELERATE_DECELERATE;
                } else if (interpolator instanceof AccelerateInterpolator) {
                    interpolator = Interpolators.ACCELERATE;
                } else if (interpolator instanceof DecelerateInterpolator) {
                    interpolator = Interpolators.DECELERATE;
                }
                Timing timing = new Timing(startDelay, duration, interpolator);
                timing.repeatCount = objectAnimator.getRepeatCount();
                timing.repeatMode = objectAnimator.getRepeatMode();
                motionTiming.timings.put(propertyName, timing);
            } else {
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
            }
        }
        return motionTiming;
    }
}

/*
 * Marker interface that adds nothing to Animatable, so an implementer supplies only start, stop
 * and isRunning.
 */
package app.core;

import android.graphics.drawable.Animatable;

public interface AnimatedIcon extends Animatable {
}

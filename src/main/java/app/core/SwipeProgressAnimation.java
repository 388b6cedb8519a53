package app.core;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Simple Animation class that invokes {@link
 * SwipeRefreshLayout#setAnimationProgress(float)} with the current
 * interpolated time.
 */
public class SwipeProgressAnimation extends Animation {
  public final SwipeRefreshLayout layout;

  public SwipeProgressAnimation(SwipeRefreshLayout layout) {
    this.layout = layout;
  }

  @Override
  public void applyTransformation(float value, Transformation t) {
    // Passes the interpolated time, normally 0 at the start to 1 at the end, straight through as
    // progress.
    layout.setAnimationProgress(value);
  }
}

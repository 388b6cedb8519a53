package app.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Provides access to a {@link Lifecycle}.
 */
public interface LifecycleProvider extends LifecycleOwner {

  /**
   * Returns the {@link Lifecycle} of this class.
   */
  Lifecycle getLifecycle();
}
